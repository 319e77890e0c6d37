/*
 * Lists tag classes as single-choice rows whose one checked row is the adapter's own
 * selectedPosition. Changing the selection does not redraw, so callers call notifyDataSetChanged
 * after it.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.jallaren.antivirus.protection.protectionphone.ClassInfo;

import java.util.List;

/**
 * The tag classes a number can be moved to; at most one row is selected, -1 meaning none.
 */
public class TransferTagAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List items;
    /**
     * -1 matches no position, so no row is checked.
     */
    private int selectedPosition = -1;

    public TransferTagAdapter(List items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The position is not range-checked, and the list is not redrawn here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * This resets to -1 without redrawing the list.
     */
    public void clearSelection() {
        selectedPosition = -1;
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
        // The row id is the class's stored id.
        return ((ClassInfo) items.get(position)).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its text and check mark are both reset below.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent,
                        false));
        view.setText(((ClassInfo) items.get(position)).className);
        // Only the row at selectedPosition is checked, so at most one row is.
        view.setChecked(position == selectedPosition);
        return view;
    }
}
