package com.jallaren.antivirus.packagemanager;

import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;

import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.apputil.AppUtil;

import java.util.ArrayList;

/**
 * Loads the installed apps of the list's kind (system apps for package type 1, user apps
 * otherwise) into the list, then closes the loading dialog. A cancelled load shows nothing.
 */
class InstalledLoadTask extends AsyncTask<Void, Void, ArrayList<AppItem>> {
    private final PackageInstalledActivity activity;

    InstalledLoadTask(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<AppItem> doInBackground(Void... params) {
        ArrayList<AppItem> apps = new ArrayList<AppItem>();
        boolean systemList = activity.installedMode == 1;
        for (ApplicationInfo app : activity.packageManager.getInstalledApplications(0)) {
            if (AppUtil.isListable(app) && AppUtil.isSystemApp(app) == systemList) {
                apps.add(new AppItem(app));
            }
        }
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<AppItem> apps) {
        if (!activity.scanCancelled) {
            activity.adapter.clear();
            activity.adapter.addAll(apps);
            activity.installedAdapter.notifyDataSetChanged();
        }
        activity.scanCancelled = false;
        if (activity.cancelableDialog.isShowing()) {
            activity.cancelableDialog.dismiss();
        }
    }
}
