/*
 * Builds each history row in code as a vertical pair of text views, reusing a recycled row when it
 * has that shape, and fills it from the record at the same position.
 */
package com.jallaren.antivirus.dimensionalcode;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The scan history rows: the content, and under it when it was scanned.
 */
public class ScanHistoryAdapter extends BaseAdapter {
    private final Context context;
    private final List<ScanRecord> records;

    public ScanHistoryAdapter(Context context, List<ScanRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled view is reused only if it is a LinearLayout with exactly two children, the
        // shape built below, so the TextView casts on its children hold.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(16, 12, 16, 12);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        // A time of 0 or less leaves the second line empty; any later time is shown as
        // year-month-day hour:minute.
        ScanRecord record = records.get(position);
        ((TextView) row.getChildAt(0)).setText(record.scanText);
        ((TextView) row.getChildAt(1)).setText(record.scanTime > 0
                ? DateFormat.format("yyyy-MM-dd HH:mm", record.scanTime) : "");
        return row;
    }
}
