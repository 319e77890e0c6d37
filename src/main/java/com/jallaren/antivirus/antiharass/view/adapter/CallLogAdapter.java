package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.SystemCallLog;

import java.util.List;

/**
 * Rows of call log entries for a multiple-choice list: the contact name (else the number) over
 * the number and the time of the call. The list view keeps the check marks.
 */
public class CallLogAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List items;

    public CallLogAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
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
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent,
                        false));
        SystemCallLog log = (SystemCallLog) items.get(position);
        String title = TextUtils.isEmpty(log.getName()) ? log.getAddress() : log.getName();
        view.setText(title + "\n" + log.getAddress() + "  " + DateUtils.formatDateTime(context,
                log.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        return view;
    }
}
