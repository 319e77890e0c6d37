/*
 * Lists installed, launchable, non-system apps that are not yet in WhiteListStore, each with a
 * checkbox, so the user can pick apps to add. The constructor takes one snapshot of installed
 * packages and launcher activities, filters them into AppInfo items, and the list is not changed
 * afterwards. getView binds each row and writes checkbox clicks into the item's checked flag, then
 * tells the SelectionListener. getCheckedItems reads those flags, and saveChanges writes them into
 * the store.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.applist.WhiteListStore;
import com.jallaren.antivirus.util.AppInfo;
import com.jallaren.antivirus.util.SystemUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class WhiteAddAdapter extends BaseAdapter {
    /**
     * Called after each checkbox click, once the item's flag has already been updated.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView nameView;
        ImageView icon;
    }

    private LayoutInflater inflater;
    private Context context;
    private ArrayList items;
    /**
     * Snapshot taken in the constructor; isInstalled checks against it, so apps installed later
     * are not seen.
     */
    private List installedPackages;

    private SelectionListener listener;
    /**
     * Keyed by package name, so an app with several launcher activities appears only once; the
     * last ResolveInfo put for that package wins.
     */
    private Hashtable launcherActivities = new Hashtable();

    public WhiteAddAdapter(Context context, SelectionListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList();
        installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities answering MAIN with the LAUNCHER category become candidates.
        List apps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (Iterator i = apps.iterator(); i.hasNext();) {
            ResolveInfo info = (ResolveInfo) i.next();
            // Entries without activity or application info are dropped, because the filters below
            // read activityInfo.applicationInfo.
            if (info != null)
                if (info.activityInfo != null)
                    if (info.activityInfo.applicationInfo != null)
                        launcherActivities.put(info.activityInfo.packageName, info);
        }
        // Hashtable iteration order is not the query order, so the order of the rows is
        // unspecified.
        for (Iterator i = launcherActivities.values().iterator(); i.hasNext();) {
            ResolveInfo info = (ResolveInfo) i.next();
            if(SystemUtils.isSystemApp(info.activityInfo.applicationInfo)) {
                continue;
            }

            // Apps already in the white list are left out, so the list only offers new additions.
            if(WhiteListStore.isInWhiteList(context, info.activityInfo.applicationInfo.packageName)) {
                continue;
            }

            // Cross-checks against the installed snapshot; a launcher entry whose package is
            // missing from it is skipped.
            if (!isInstalled(context, info.activityInfo.applicationInfo.packageName))
                continue;
            // Three fixed package names are never offered.
            if (info.activityInfo.applicationInfo.packageName.equals("com.picoo.launcher"))
                continue;
            if (info.activityInfo.applicationInfo.packageName.equals("com.jallaren.aotkiller"))
                continue;
            if (info.activityInfo.applicationInfo.packageName.equals("com.jallaren.mobileguard"))
            	continue;

            items.add(new AppInfo(info.activityInfo.applicationInfo.packageName));
        }
    }

    public synchronized AppInfo itemAt(int poition) {
        return (AppInfo) items.get(poition);
    }

    /**
     * Returns null, not an empty list, when there are no items, so callers must check for null.
     * Otherwise, for example, 5 items with 2 checked give a list of those 2 items.
     */
    public ArrayList getCheckedItems() {
        ArrayList checkedItems = null;
        if (items == null || getCount() == 0)
            return checkedItems;

        checkedItems = new ArrayList();
        for (Iterator it = items.iterator(); it.hasNext();) {
            AppInfo appInfo = (AppInfo) it.next();
            if (appInfo.checked) {
                checkedItems.add(appInfo);
            }
        }

        return checkedItems;
    }

    /**
     * Linear scan of the snapshot, so each call costs O(n) in the number of installed packages.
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

    /**
     * Writes to the store for every item, not only the changed ones: checked items are added and
     * all others are removed.
     */
    synchronized public void saveChanges() {
        if (items == null || getCount() == 0)
            return;

        for (Iterator it = items.iterator(); it.hasNext();) {
            AppInfo appInfo = (AppInfo) it.next();
            if (appInfo.checked) {
                WhiteListStore.addWhiteList(context, appInfo.packageName);
            } else {
                WhiteListStore.removeWhiteList(context, appInfo.packageName);
            }
        }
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
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.white_add_list_item, null);

            // Creates a ViewHolder and store references to the three child views
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.white_checkbox);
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
        // setChecked does not fire an OnClickListener, so rebinding a recycled row never changes
        // another item's flag.
        holder.checkBox.setChecked(appInfo.checked);

        // A fresh listener on each bind replaces the one a recycled row kept, so the click reaches
        // this row's AppInfo.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state.
                if (((CheckBox) v).isChecked()) {
                    appInfo.checked = true;
                } else {
                    appInfo.checked = false;
                }

                listener.onSelectionChanged();
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
