/*
 * Shows ProcessInfo items in rows inflated from tasklist_item and keeps each item's selected flag
 * as the selection state. The constructor presets the flag, each check box writes it back and
 * tells the listener, and getSelectedProcesses collects it. Icons are cached by package name.
 * Every newly inflated row is remembered so that cancelAnimations can reach it and recycle can
 * drop the list.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.util.ProcessFilter;
import com.jallaren.antivirus.util.ProcessInfo;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.cleaner.FileSizeFormatter;

/**
 * Rows of running apps with icon, label, memory and a check box. The apps offered for killing
 * (unsafe ones) start checked; this app itself never is.
 */
public class TaskListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<ProcessInfo> processes;
    private final TaskList.OnSelectionChangedListener listener;
    private final HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
    private final ArrayList<View> rows = new ArrayList<View>();

    public TaskListAdapter(Context context, ArrayList<ProcessInfo> processes, ProcessFilter filter,
            TaskList.OnSelectionChangedListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so no method needs a null check; a given list is used
        // as is, not copied.
        this.processes = processes == null ? new ArrayList<ProcessInfo>() : processes;
        this.listener = listener;
        String self = context.getPackageName();
        for (ProcessInfo process : this.processes) {
            // This overwrites any selection the caller set: an unsafe process of another package
            // starts true, a safe one false, and this app's own process false even when it is
            // unsafe.
            process.selected = process.unsafe && !self.equals(process.packageName);
        }
    }

    @Override
    public int getCount() {
        return processes.size();
    }

    @Override
    public Object getItem(int position) {
        return processes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    public ProcessInfo getProcess(int position) {
        return processes.get(position);
    }

    public List<ProcessInfo> getProcesses() {
        return processes;
    }

    public void setSelected(int position, boolean selected) {
        processes.get(position).selected = selected;
        // The redraw makes that row's check box show the new flag.
        notifyDataSetChanged();
    }

    public ArrayList<ProcessInfo> getSelectedProcesses() {
        ArrayList<ProcessInfo> selected = new ArrayList<ProcessInfo>();
        for (ProcessInfo process : processes) {
            if (process.selected) {
                selected.add(process);
            }
        }
        return selected;
    }

    /** Stops the animations running on the rows shown so far. */
    public void cancelAnimations() {
        for (View row : rows) {
            row.clearAnimation();
        }
    }

    /** Drops the cached icons and the remembered rows. */
    public void recycle() {
        icons.clear();
        rows.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tasklist_item, parent, false);
            // Only freshly inflated views are added, so rows holds each view once however often it
            // is recycled.
            rows.add(convertView);
        }
        final ProcessInfo process = processes.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView memory = (TextView) convertView.findViewById(R.id.memory);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

        Drawable drawable = icons.get(process.packageName);
        // The containsKey test lets a null icon stay cached, so getIcon is not called again for
        // that package.
        if (drawable == null && !icons.containsKey(process.packageName)) {
            drawable = process.getIcon();
            icons.put(process.packageName, drawable);
        }
        icon.setImageDrawable(drawable);
        name.setText(process.getLabel());
        // getMemory is scaled by 1024 before formatting, so it is read as kilobytes; for example,
        // 2048 is passed on as 2097152 bytes.
        memory.setText(FileSizeFormatter.formatSize(process.getMemory() * 1024));

        checkBox.setChecked(process.selected);
        // The app's own row cannot be ticked, in line with the constructor never selecting it.
        checkBox.setEnabled(!context.getPackageName().equals(process.packageName));
        // A new listener is set on every bind because the view may come from another position; the
        // captured process ties it to this row's item.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process.selected = ((CheckBox) v).isChecked();
                if (listener != null) {
                    // No redraw is needed here, since the box already shows the state the user
                    // just set.
                    listener.onSelectionChanged();
                }
            }
        });
        return convertView;
    }
}
