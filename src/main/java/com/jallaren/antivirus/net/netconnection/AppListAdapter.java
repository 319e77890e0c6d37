/*
 * Reads per-app traffic once, in the constructor, keyed by uid, then serves the caller's item list
 * to a ListView. A row's ViewHolder is reused when the recycled view's tag holds one. The list is
 * held, not copied, so the activity's changes show once the adapter is notified.
 */
package com.jallaren.antivirus.net.netconnection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.TrafficRecord;
import com.jallaren.system.ByteFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of CurrentNetApp: each app with its connection state and what it used today.
 */
class AppListAdapter extends BaseAdapter {
    private final CurrentNetApp activity;
    private final Context context;
    private final List items;
    private final Map<Integer, Long> todayBytes = new HashMap<Integer, Long>();

    AppListAdapter(CurrentNetApp activity, Context context, List items, TrafficMonitor monitor) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        if (monitor != null) {
            Calendar now = Calendar.getInstance();
            // The same moment is passed as both bounds. Received and sent bytes are added per
            // record, and a second record for a uid overwrites the first rather than adding to it.
            for (TrafficRecord record : monitor.queryAppTraffic(now, now)) {
                todayBytes.put(record.uid, record.rxBytes + record.txBytes);
            }
        }
    }

    List getItems() {
        return items;
    }

    /** The ticked apps. */
    ArrayList getSelected() {
        ArrayList<AppItem> selected = new ArrayList<AppItem>();
        for (Object item : items) {
            if (((AppItem) item).isChecked(context)) {
                selected.add((AppItem) item);
            }
        }
        return selected;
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
        ViewHolder holder = convertView != null && convertView.getTag() instanceof ViewHolder
                ? (ViewHolder) convertView.getTag() : new ViewHolder(activity);
        AppItem item = (AppItem) items.get(position);
        Long bytes = todayBytes.get(item.uid);
        String status = item.connectionStatus != null ? item.connectionStatus : "";
        // An app without a traffic record shows only its status. Otherwise the formatted byte
        // count follows two spaces, so a null status with 2048 bytes gives two spaces and then the
        // formatted 2048.
        holder.bind(context, item, bytes != null ? status + "  " + ByteFormat.format(bytes) : status);
        return holder.row;
    }
}
