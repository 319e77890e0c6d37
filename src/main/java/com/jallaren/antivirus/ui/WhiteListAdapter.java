/*
 * Lists the apps stored in WhiteListStore that are still installed, with a remove button on each
 * row. The constructor and notifyDataSetChanged both build the items from the store with the same
 * exclusions (not installed, or one of four fixed package names), then run filterItems. A remove
 * click deletes the package from the store and calls notifyDataSetChanged, which reloads from the
 * store so the row disappears. installedPackages is read only once, so an app installed after
 * construction stays hidden.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.applist.WhiteListStore;
import com.jallaren.antivirus.util.AppInfo;
import com.jallaren.antivirus.util.AppPackageUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WhiteListAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView nameView;
        ImageView icon;
        Button removeButton;
    }

    private LayoutInflater inflater;

    private Context context;

    private ArrayList items;

    /**
     * Snapshot taken at construction; both rebuilds check against it.
     */
    private List installedPackages;

    public WhiteListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList();
        installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        // The store's order is kept, so the rows follow the order of the stored list.
        final ArrayList whiteList = WhiteListStore.getWhiteList(context);
        for (final String pkgName : (ArrayList<String>) whiteList) {

            // Four fixed package names are never shown. The same four are skipped again in
            // notifyDataSetChanged, so any change must be made in both places.
            if (pkgName.equals("com.zrgiu.antivirus")) {
                continue;
            }

            if (!isInstalled(this.context, pkgName)) {
                continue;
            }

            if (pkgName.equals("com.picoo.launcher")) {
                continue;
            }

            if (pkgName.equals("com.jallaren.aotkiller")) {
                continue;
            }
            
            if (pkgName.equals("com.jallaren.mobileguard")) {
            	continue;
            }

            items.add(new AppInfo(pkgName));
        }

        // Both build paths end with this pass.
        filterItems();
    }

    // Marks items that fail the package check and are not stored in the white list as checked.
    private void filterItems() {
        // Runs over freshly created AppInfo objects after each rebuild, so a flag set by an
        // earlier pass is not carried over.
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            final AppInfo appInfo = (AppInfo) iterator.next();
            if (!AppPackageUtils.isAllowedPackage(context, appInfo)) {
                if (!WhiteListStore.isInWhiteList(context, appInfo.packageName)) {
                    appInfo.checked = true;

                }
            }
        }
    }

    public synchronized AppInfo itemAt(int poition) {
        return (AppInfo) items.get(poition);
    }

    /**
     * Linear scan over the snapshot, O(n) per package, called once for each stored package on
     * every rebuild.
     */
    public boolean isInstalled(Context context, String pkg) {

        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pkgInfo = (PackageInfo) installedPackages.get(i);
                if (pkgInfo.packageName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public synchronized long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.white_list_item, null);

            // Creates a ViewHolder and store references to the three child
            // views
            holder = new ViewHolder();
            holder.removeButton = (Button) convertView.findViewById(R.id.btn_remove);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);

        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) convertView.getTag();
        }

        final AppInfo appInfo = itemAt(position);

        holder.nameView.setText(appInfo.getLabel(context));
        holder.icon.setImageDrawable(appInfo.getIcon(context));

        // Rebound on every getView call so that a recycled row removes its current app, not the
        // one it first showed.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WhiteListStore.removeWhiteList(context, appInfo.packageName);

                // Calls this class's override, which reloads the items from the store before the
                // list redraws.
                WhiteListAdapter.this.notifyDataSetChanged();
            }

        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reads the store afresh each time; the remove button relies on this to make a removed app
        // vanish.
        final ArrayList whiteList = WhiteListStore.getWhiteList(context);
        // Cleared first, so no AppInfo from the previous build survives the refill.
        items.clear();
        for (String pkgName : (ArrayList<String>) whiteList) {

            if (!isInstalled(context, pkgName)) {
                continue;
            }

            if (pkgName.equals("com.picoo.launcher")) {
                continue;
            }

            if (pkgName.equals("com.zrgiu.antivirus")) {
                continue;
            }

            if (pkgName.equals("com.jallaren.aotkiller")) {
                continue;
            }
            
            if (pkgName.equals("com.jallaren.mobileguard")) {
                continue;
            }

            items.add(new AppInfo(pkgName));
        }
        filterItems();
        // The ListView is told to redraw only after the items have been rebuilt.
        super.notifyDataSetChanged();
    }

}
