/*
 * Feeds SecurityReportItem objects to a list view and lets each item build its own row.
 * notifyDataSetChanged first swaps in SecurityReportManager's sorted list, so getCount and getView
 * see new items only after that call. getView picks the progress, cleared or normal binder from
 * the item's state.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SecurityReportAdapter extends BaseAdapter {

    private ArrayList items = new ArrayList<SecurityReportItem>();

    public void clearItems() {
        // Each non-null item is reset before the list is emptied. An empty list is left untouched.
        if (items != null && items.size() != 0) {
            for (SecurityReportItem item : (ArrayList<SecurityReportItem>) items) {
                if (item != null)
                    item.reset();
            }
            items.clear();
        }
    }

    public ArrayList getItems() {
        return items;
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
        // Returns the position, not the item's own fixed id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecurityReportItem item = (SecurityReportItem) items.get(position);
        // Checking takes priority over result level, so even an OPTIMIZED item shows its progress
        // row during a check.
        if (item.isChecking()) {
            convertView = item.bindProgressView(convertView);
        } else if (item.getResultLevel().equals(SecurityReportIntface.Report_result_level.OPTIMIZED)) {
            convertView = item.bindClearedView(convertView);
        } else {
            convertView = item.bindView(convertView);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The field is replaced rather than refilled, so a list taken earlier from getItems no
        // longer matches what the adapter shows.
        items = SecurityReportManager.getInstance().getSortedItems();
        super.notifyDataSetChanged();
    }
}
