package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.apputil.AppUtil;
import com.jallaren.antivirus.data.RomAppInfo;
import com.jallaren.antivirus.util.task.ProgressTask;

/**
 * Finds the installed system apps and reports each one to the scan task as it is found.
 */
public abstract class RomAppScanner {

    /** This app is left out; progress carries one {@link RomAppInfo} per system app. */
    public static void scan(Context context, ProgressTask task) {
        PackageManager pm = context.getPackageManager();
        String self = context.getPackageName();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (!AppUtil.isSystemApp(app) || self.equals(app.packageName)) {
                continue;
            }
            if (task == null) {
                return;
            }
            task.reportProgress(new RomAppInfo(app, app.loadLabel(pm).toString()));
        }
    }
}
