/*
 * Count and lookups go straight to the list, and getView fills one TextView per row with the
 * item's label and left icon. The list is untyped, so each element must be a MenuItem2, or getView
 * fails on the cast.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of MenuItem2 for the home screen's menu list: the icon left of the label.
 */
public class MenuAdapter extends BaseAdapter {

    private static final int ROW_PADDING_DP = 12;

    private final Activity activity;
    private final List items;

    public MenuAdapter(Activity activity, List items, ListView listView) {
        this.activity = activity;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; every property is set again below,
        // so nothing of an earlier row carries over.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        MenuItem2 item = (MenuItem2) items.get(position);
        // 12 dp in pixels, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setCompoundDrawablePadding(padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(item.textRes);
        row.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return row;
    }
}
