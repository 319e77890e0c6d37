package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.softwaremanager.ApkFileChecker;

import java.util.ArrayList;

/**
 * Uninstalls the app of the tapped row (list mode 0) or the checked rows. System apps are removed
 * with root, after a backup when the list is in mode 2; user apps go to the system's uninstall
 * screen. The progress dialog closes and the lists are told to refresh.
 */
class UninstallTask extends AsyncTask<Void, Void, Integer> {
    private final PackageInstalledActivity activity;
    private final ArrayList<AppItem> targets;

    UninstallTask(PackageInstalledActivity activity) {
        this.activity = activity;
        if (activity.contentMode == 0) {
            targets = new ArrayList<AppItem>();
            targets.add((AppItem) activity.adapter.get(activity.selectedPosition));
        } else {
            targets = activity.installedAdapter.getSelectedItems();
        }
    }

    /** The last root uninstall's exit value; 0 when nothing ran with root. */
    @Override
    protected Integer doInBackground(Void... params) {
        int result = 0;
        if (activity.installedMode != 1) {
            return result;
        }
        for (AppItem app : targets) {
            String apk = app.getApplicationInfo().sourceDir;
            if (activity.contentMode == 2) {
                ApkFileChecker.backup(app.getPackageName(), apk, true);
            }
            result = ApkFileChecker.uninstall(apk, app.getPackageName());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (activity.scanProgressDialog.isShowing()) {
            activity.scanProgressDialog.dismiss();
        }
        if (activity.installedMode != 1) {
            for (AppItem app : targets) {
                activity.startActivity(new Intent(Intent.ACTION_DELETE,
                        Uri.fromParts("package", app.getPackageName(), null)));
            }
        }
        activity.sendBroadcast(PackageInstalledActivity.createRefreshIntent());
    }
}
