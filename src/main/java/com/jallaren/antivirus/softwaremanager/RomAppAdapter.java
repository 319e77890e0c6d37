/*
 * Binds a list of system apps to rows of the uninstall screen and tracks the choice through each
 * app's checked flag. The adapter keeps the caller's list itself rather than a copy, so removeApp
 * changes that list. The row check box appears only when selectable is true.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.data.RomAppInfo;
import com.melrelix.antivirus20.R;
import com.jallaren.system.ActivityChecker;

import java.util.ArrayList;

/**
 * Rows of the system-app uninstall list: icon, label, version and size. The check box shows only
 * when uninstalling is possible (cloud enabled).
 */
public class RomAppAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<RomAppInfo> apps;
    /**
     * Whether rows show the check box; it is fixed for the adapter's life.
     */
    private final boolean selectable;

    public RomAppAdapter(Context context, ArrayList<RomAppInfo> apps, boolean selectable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.apps = apps;
        this.selectable = selectable;
    }

    /** The checked apps, in list order. */
    public ArrayList<RomAppInfo> getSelectedApps() {
        ArrayList<RomAppInfo> selected = new ArrayList<RomAppInfo>();
        for (RomAppInfo app : apps) {
            if (app.checked) {
                selected.add(app);
            }
        }
        return selected;
    }

    public void removeApp(RomAppInfo app) {
        // Drops the app from the shared list. The list view shows the change only after
        // notifyDataSetChanged is called.
        apps.remove(app);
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
        // Ids are positions, so they shift when an app is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, not only when the row is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.software_pre_uninstall_item, parent, false);
        }
        RomAppInfo app = apps.get(position);
        PackageManager pm = context.getPackageManager();
        ImageView icon = (ImageView) convertView.findViewById(R.id.package_icon);
        TextView name = (TextView) convertView.findViewById(R.id.package_name);
        // The package_size view carries the version text, and recommand_info carries the formatted
        // size.
        TextView version = (TextView) convertView.findViewById(R.id.package_size);
        TextView size = (TextView) convertView.findViewById(R.id.recommand_info);
        ImageView checkBox = (ImageView) convertView.findViewById(R.id.package_checkbox);
        TextView status = (TextView) convertView.findViewById(R.id.pkg_status);

        icon.setImageDrawable(app.applicationInfo.loadIcon(pm));
        name.setText(app.getLabel());
        String versionName = "";
        // A package that is no longer installed, or one without a versionName, shows an empty
        // version.
        try {
            String v = pm.getPackageInfo(app.getPackageName(), 0).versionName;
            versionName = v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
        }
        version.setText(context.getString(R.string.software_apk_version, versionName));
        size.setText(ActivityChecker.formatSize(app.getSize()));
        // The status line is always hidden here, even on a recycled row.
        status.setVisibility(View.GONE);
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The image mirrors app.checked, so toggling that flag and refreshing the list updates the
        // box.
        checkBox.setImageResource(app.checked ? R.drawable.icon_checkbox_checked
                : R.drawable.icon_checkbox_unchecked);
        return convertView;
    }
}
