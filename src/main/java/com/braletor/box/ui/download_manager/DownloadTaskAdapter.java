/*
 * Shows DownloadLog entries in the platform's two-line list item, with the title above a formatted
 * size. It keeps the caller's list itself, not a copy.
 */
package com.braletor.box.ui.download_manager;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braletor.box.model.DownloadLog;

import java.util.ArrayList;

/**
 * Rows of the download manager: a task's title over its size.
 */
class DownloadTaskAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList tasks;

    DownloadTaskAdapter(Context context, ArrayList tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row handed back for reuse is refilled; only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DownloadLog task = (DownloadLog) tasks.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(task.getTitle());
        long size = 0;
        try {
            // Sizes are stored as text; null or non-numeric text throws NumberFormatException and
            // shows as 0 bytes.
            size = Long.parseLong(task.getTotalBytes());
        } catch (NumberFormatException e) {
            // unknown size shows as 0
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(context, size));
        return view;
    }
}
