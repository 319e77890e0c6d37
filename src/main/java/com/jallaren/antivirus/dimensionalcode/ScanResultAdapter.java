package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The scanned link as a list row. The cloud check of links that reported to the listener is not
 * in this app, so the listener hears nothing and the link stays unchecked; a tap opens it.
 */
public class ScanResultAdapter extends BaseAdapter {
    private final Context context;
    private List items;
    private ScanListener listener;

    public ScanResultAdapter(Context context, List items, ScanListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(16, 16, 16, 16);
        view.setText(((ScanResultItem) items.get(position)).text);
        return view;
    }

    public void release() {
        items = null;
        listener = null;
    }
}
