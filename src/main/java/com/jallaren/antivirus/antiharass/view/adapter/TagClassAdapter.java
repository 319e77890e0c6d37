package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

import java.util.List;

/**
 * The number tag classes: the class name over how many numbers carry it.
 */
public class TagClassAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List items;

    public TagClassAdapter(List items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((ClassInfo) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        ClassInfo info = (ClassInfo) items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(info.className);
        ((TextView) view.findViewById(android.R.id.text2)).setText(String.valueOf(info.phoneCount));
        return view;
    }
}
