package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallaren.antivirus.protection.protectionphone.TagInfo;

import java.util.List;

/**
 * The numbers of one tag class: the number over its tag's name.
 */
class TagNumListAdapter extends BaseAdapter {

    private final List items;
    private final LayoutInflater inflater;

    TagNumListAdapter(List items, Context context) {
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
        return ((TagInfo) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        TagInfo tag = (TagInfo) items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(tag.phonenum);
        ((TextView) view.findViewById(android.R.id.text2)).setText(tag.tagName);
        return view;
    }
}
