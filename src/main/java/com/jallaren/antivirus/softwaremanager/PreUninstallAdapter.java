/*
 * Lists APK items with a checkbox, name, version, size and a broken-package note, keeping each
 * item's checked state on the ApkItem itself. Callers read the selection with getCheckedItems and
 * drop items with removeItem. The data methods are synchronized on the adapter, and getView reads
 * the list through the synchronized getItemAt. The items list is used as passed in, so the caller
 * and the adapter share it.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.softwaremanager.ApkManager.ApkItem;
import com.melrelix.antivirus20.R;

import memory.MemoryInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class PreUninstallAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Every checkbox ImageView inflated so far; only setAllChecked uses it.
     */
    private ArrayList checkBoxViews;

    public PreUninstallAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        checkBoxViews = new ArrayList();
    }

    public synchronized void clearItems() {
        items.clear();

        this.notifyDataSetChanged();
    }

    public synchronized ApkItem getItemAt(int position) {
        return (ApkItem) items.get(position);
    }

    /**
     * Returns null, not an empty list, when items is null or empty. Otherwise it returns a new
     * list of the items whose checked flag is set, which may itself be empty. Example: three items
     * with two checked gives those two, in list order.
     */
    public synchronized ArrayList getCheckedItems() {
        ArrayList result = null;
        if (items == null || getCount() == 0)
            return null;
        result = new ArrayList(getCount());
        for (Iterator ito = items.iterator(); ito.hasNext();) {
            ApkItem item = (ApkItem) ito.next();
            if (item.checked) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Removes without notifying observers, so the view stays stale until notifyDataSetChanged
     * runs.
     */
    public void removeItem(ApkItem item) {
        removeItem(item, false);
    }

    public synchronized void removeItem(ApkItem item, boolean refresh) {
        items.remove(item);
        if (refresh)
            notifyDataSetChanged();
    }

    /**
     * Repaints only the existing checkbox images and leaves each ApkItem's checked flag unchanged,
     * so the next getView restores each box from its item.
     */
    public void setAllChecked(boolean b) {
        for (Iterator ito = checkBoxViews.iterator(); ito.hasNext();) {
            ImageView view = (ImageView) ito.next();
            if (b) {
                view.setImageResource(R.drawable.icon_checkbox_checked);
            } else {
                view.setImageResource(R.drawable.icon_checkbox_unchecked);
            }
        }
    }

    public synchronized int getCount() {
        return items.size();
    }

    public synchronized Object getItem(int getItemPostion) {
        return items.get(getItemPostion);
    }

    public synchronized long getItemId(int position) {
        return position;
    }

    static class PreUninstallViewHolder {
        ImageView icon;

        TextView nameText;

        TextView recommendText;

        ImageView checkBox;

        TextView sizeText;
        
        TextView statusText;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PreUninstallViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.software_pre_uninstall_item, null);

            viewHolder = new PreUninstallViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.package_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.package_name);
            viewHolder.recommendText = (TextView) convertView.findViewById(R.id.recommand_info);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.package_size);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.package_checkbox);
            viewHolder.statusText=(TextView) convertView.findViewById(R.id.pkg_status);
            checkBoxViews.add(viewHolder.checkBox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PreUninstallViewHolder) convertView.getTag();
        }

        ApkItem apkItem = getItemAt(position);
        // FIXME: this is synchronized
        if (apkItem.getIcon() == null) {
            // Items without an icon fall back to the generic file drawable.
            viewHolder.icon.setImageResource(R.drawable.file);
        } else {

            viewHolder.icon.setImageDrawable(apkItem.getIcon());
        }

        String description = apkItem.getSummary();
        String version = "";
        String apkVersion = apkItem.getApkVersion();
        if(!TextUtils.isEmpty(apkVersion)){
            version = apkVersion;
        }
        // The version string is shown in sizeText, while recommendText below shows the formatted
        // file size.
        version = context.getResources().getString(R.string.software_apk_version, version);
        viewHolder.nameText.setText(description);
        viewHolder.sizeText.setText(version);
        // Only protected items show the broken-package status line; it is hidden otherwise so a
        // reused row does not keep it.
        if(apkItem.isProtected()){
            viewHolder.statusText.setText(context.getResources().getString(R.string.software_pkgm_broken));
            viewHolder.statusText.setVisibility(View.VISIBLE);
            
        }else{
            viewHolder.statusText.setVisibility(View.GONE);
        }
        viewHolder.recommendText.setText(MemoryInfo.formatSize(apkItem.getSize()));

        // The checkbox picture follows the item's own checked flag.
        if (apkItem.checked) {
            viewHolder.checkBox.setImageResource(R.drawable.icon_checkbox_checked);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.icon_checkbox_unchecked);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
}
