/*
 * Shows one tag class's tagged numbers in the two-line platform row: the phone number on the first
 * line, its tag name on the second. Row ids come from the stored tags.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.view.adapter.PlainRowAdapter;
import com.jallaren.antivirus.protection.protectionphone.TagInfo;

import java.util.List;

/**
 * The numbers of one tag class: the number over its tag's name.
 */
class TagNumListAdapter extends PlainRowAdapter {

    TagNumListAdapter(List items, Context context) {
        super(context, items, android.R.layout.simple_list_item_2);
    }

    /**
     * The row id is the tag's stored id instead of its position, so it stays with the tag if rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return ((TagInfo) items.get(position)).id;
    }

    @Override
    protected void bind(View row, Object item) {
        // simple_list_item_2 supplies the text1 and text2 views, which are filled on every bind
        // because rows are recycled.
        TagInfo tag = (TagInfo) item;
        ((TextView) row.findViewById(android.R.id.text1)).setText(tag.phonenum);
        ((TextView) row.findViewById(android.R.id.text2)).setText(tag.tagName);
    }
}
