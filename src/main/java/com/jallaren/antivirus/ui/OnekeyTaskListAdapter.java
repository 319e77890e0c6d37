/*
 * Presents a one-time snapshot of the running apps and keeps each row's tick in that app's own
 * ProcessInfo object, so code that later reads the list through getItem or getApplication sees the
 * user's choice. The constructor fills the list and presets every tick; getView only binds rows to
 * it and writes clicks back.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.data.PreferenceDataHelper;
import com.jallaren.antivirus.util.ProcessInfo;
import com.melrelix.antivirus20.R;

import java.util.List;

/**
 * The running apps of the one-key settings dialog, one row each with its icon, name and a check
 * box. A ticked app is boosted; an app on the white list starts unticked. Ticking a row's box
 * marks its app (ProcessInfo.selected).
 */
public class OnekeyTaskListAdapter extends BaseAdapter {

    /** A row's views; the row's tag. */
    public static class ViewHolder {
        public CheckBox checkBox;
        ImageView icon;
        TextView name;
    }

    private final Context context;
    private final List<ProcessInfo> apps;

    public OnekeyTaskListAdapter(Context context) {
        this.context = context;
        // Read once here, so apps started or stopped later do not appear until a new adapter is
        // made.
        apps = CommonMethod.getRunningApps(context);
        for (ProcessInfo app : apps) {
            // Overwrites any selected value the fetched objects carried, so every row starts from
            // the white list alone.
            app.selected = !PreferenceDataHelper.isInWhiteList(context, app.packageName);
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ProcessInfo getApplication(int position) {
        return apps.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tasklist_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProcessInfo app = apps.get(position);
        holder.name.setText(app.getLabel());
        holder.icon.setImageDrawable(app.getIcon());
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setChecked(app.selected);
        // A new listener bound to this position's app replaces the recycled row's old one, so a
        // reused row never changes the app it showed before.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click arrives after the box has toggled, so isChecked is already the new
                // state.
                app.selected = ((CheckBox) v).isChecked();
            }
        });
        return convertView;
    }
}
