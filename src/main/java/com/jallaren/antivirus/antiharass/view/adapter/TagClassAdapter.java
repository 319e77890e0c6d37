/*
 * Lists tag classes in the two-line platform row, with the class name over its phone count. Row
 * ids are the classes' stored ids.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

import java.util.List;

/**
 * The number tag classes: the class name over how many numbers carry it.
 */
public class TagClassAdapter extends PlainRowAdapter {

    public TagClassAdapter(List items, Context context) {
        super(context, items, android.R.layout.simple_list_item_2);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the class's stored id instead of its position.
        return ((ClassInfo) items.get(position)).id;
    }

    @Override
    protected void bind(View row, Object item) {
        // String.valueOf keeps the count from being taken as a string resource id by setText(int).
        ClassInfo info = (ClassInfo) item;
        ((TextView) row.findViewById(android.R.id.text1)).setText(info.className);
        ((TextView) row.findViewById(android.R.id.text2)).setText(String.valueOf(info.phoneCount));
    }
}
