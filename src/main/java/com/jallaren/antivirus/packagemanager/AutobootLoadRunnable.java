package com.jallaren.antivirus.packagemanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.appdata.AppItem;
import com.jallaren.antivirus.apputil.AppUtil;

import java.util.ArrayList;

/**
 * Reloads, off the UI thread, the user apps that may receive the boot-completed broadcast, then
 * puts them in the list on the UI thread.
 */
class AutobootLoadRunnable implements Runnable {
    private final PackageAutobootActivity activity;

    AutobootLoadRunnable(PackageAutobootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PackageManager pm = activity.getPackageManager();
        final ArrayList<AppItem> apps = new ArrayList<AppItem>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (!AppUtil.isSystemApp(app) && pm.checkPermission(
                    "android.permission.RECEIVE_BOOT_COMPLETED", app.packageName)
                    == PackageManager.PERMISSION_GRANTED) {
                apps.add(new AppItem(app));
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.appList.clear();
                activity.appList.addAll(apps);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
