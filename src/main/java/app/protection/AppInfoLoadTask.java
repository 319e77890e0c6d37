/*
 * Fills in a package record's icon, and optionally its label, from the PackageManager, then
 * refreshes whatever displays that record. The caller passes one PackageRecord to execute.
 * doInBackground hands it to loadAppInfo, which publishes the finished record so onProgressUpdate
 * can pass it to updateView. The record's flags field is state shared with callers: 0 means not
 * yet loaded, 1 means loading and 2 means done, and callers check it before starting a task.
 */
package app.protection;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.galnevia.GalneVia;
import app.galnevia.GalneVia.PackageRecord;

import com.jallaren.antivirus.util.AsyncTask;
import com.jallaren.antivirus.util.LogUtils;

public class AppInfoLoadTask extends AsyncTask {

    private BaseAdapter adapter = null;
	private ImageView iconView = null;
	private PackageManager packageManager = null;
	/**
	 * True only for the ImageView constructor, so loads started by an adapter fetch just the icon.
	 */
	private boolean loadLabel = false;

	public AppInfoLoadTask(BaseAdapter adapter, PackageManager packageManager) {
		this.adapter = adapter;
		this.packageManager = packageManager;
	}

	public AppInfoLoadTask(ImageView iconView, PackageManager packageManager) {
		this.iconView = iconView;
		this.packageManager = packageManager;
		this.loadLabel = true;
	}

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAppInfo((GalneVia.PackageRecord[]) params);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateView((PackageRecord[]) values);
    }

    protected PackageRecord loadAppInfo(PackageRecord... records) {
        if (records != null) {
            PackageRecord pr = records[0];
            // Only a record still at 0 is processed. Setting it to 1 first makes a task that
            // reaches this check later skip the same record.
            if (pr != null && pr.flags == 0) {
                pr.flags = 1;
                PackageInfo pi;
                try {
                    pi = packageManager.getPackageInfo(pr.packageName, 0);
                    if (loadLabel)
                    	pr.label = pi.applicationInfo.loadLabel(packageManager).toString();
                    pr.icon = pi.applicationInfo.loadIcon(packageManager);
                } catch (Exception e) {
                    LogUtils.logInfo("", e.getMessage());
                }
                pr.flags = 2;
                publishProgress(new PackageRecord[]{pr});
            }
        }
        // Results travel through publishProgress, not through this return value.
        return null;
    }

    protected void updateView(PackageRecord... records) {
        if (records != null && records.length > 0) {
            PackageRecord pr = records[0];
            if (pr != null) {
            	// The adapter path redraws the whole list so its rows rebind to pr.icon. The
            	// ImageView path sets the drawable directly and skips a null icon.
            	if (adapter != null)
            		adapter.notifyDataSetChanged();
            	else if (iconView != null && pr.icon != null)
            		iconView.setBackgroundDrawable(pr.icon);
            }
        }
    }
}
