/*
 * Shows apps as privacy-report rows, reusing recycled row views and loading each package's label
 * and icon from the PackageManager only on first sight. getView pulls the AppInfo at the position,
 * fills the name and icon from a per-adapter cache keyed by package name, and shows or hides the
 * badge from the app's type. The cache keeps every loaded icon until release clears it, after
 * which rows load them again.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.common.AppInfoUtil;
import com.melrelix.antivirus20.R;

import java.util.HashMap;
import java.util.List;

import app.applist.AppInfo;

/**
 * Rows of apps found by a privacy check: icon, app name and, for white-listed apps (target-sdk slot
 * 2), the white-list badge. Icons and names are cached by package until {@link #release}.
 */
public class AppListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final PackageManager packageManager;
    private final List items;
    /**
     * Each value is a two-slot array: index 0 the label String, index 1 the icon Drawable, and
     * getView casts by those positions, so the order written in the cache fill must match the
     * reads.
     */
    private final HashMap<String, Object[]> cache = new HashMap<String, Object[]>();

    public AppListAdapter(Activity activity, Context context, PackageManager packageManager, List items) {
        this.inflater = LayoutInflater.from(activity);
        this.packageManager = packageManager;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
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
        // Inflate only when the list gives no recycled row; attachToRoot false takes the parent's
        // layout params without adding the row to it, which the list does itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.privacy_report_item, parent, false);
        }
        AppInfo app = (AppInfo) items.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        ImageView badge = (ImageView) convertView.findViewById(R.id.software_item_gxbwhitelist_icon);

        String packageName = app.getPackageInfo().packageName;
        // A second row for the same package, or a row scrolled back into view, reuses the stored
        // label and icon instead of loading them again.
        Object[] entry = cache.get(packageName);
        if (entry == null) {
            ApplicationInfo info = app.getPackageInfo().applicationInfo;
            entry = new Object[] {info.loadLabel(packageManager).toString(), info.loadIcon(packageManager)};
            cache.put(packageName, entry);
        }
        name.setText((String) entry[0]);
        icon.setImageDrawable((Drawable) entry[1]);
        if (AppInfoUtil.isViewValid(badge)) {
            // Only the white-list type shows the badge; any other type uses GONE, so the badge
            // also gives up its space in the row.
            badge.setVisibility(app.getTargetSdk() == AppInfoUtil.TYPE_WHITE_LIST ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * After clearing, the next getView for each package loads its label and icon anew.
     */
    public void release() {
        cache.clear();
    }
}
