package icons;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.jallaren.antivirus.scan.AppScanResults;

/**
 * Loads the icon of one ignore-list row off the UI thread, keeps it on the item and redraws the
 * list. An app that cannot be found keeps the placeholder.
 */
public class IconLoadTask extends AsyncTask<AppScanResults.AppScanItem, Void, Drawable> {
    private final BaseAdapter adapter;
    private final PackageManager packageManager;
    private AppScanResults.AppScanItem item;

    public IconLoadTask(BaseAdapter adapter, PackageManager packageManager) {
        this.adapter = adapter;
        this.packageManager = packageManager;
    }

    @Override
    protected Drawable doInBackground(AppScanResults.AppScanItem... items) {
        item = items[0];
        item.iconLoadState = 1;
        try {
            return packageManager.getApplicationIcon(item.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        if (icon != null) {
            item.icon = icon;
            adapter.notifyDataSetChanged();
        }
    }
}
