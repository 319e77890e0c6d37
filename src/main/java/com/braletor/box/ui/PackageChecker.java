/*
 * Answers two yes/no questions from system services. isInstalled treats a package as present when
 * the package manager finds it. isServiceRunning scans the activity manager's running services for
 * an exact class-name match. Each call asks the system afresh, with nothing cached.
 */
package com.braletor.box.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Asks the system whether a package is installed or a service of this app is running.
 */
public class PackageChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // A NameNotFoundException means not installed; a null name is answered false before
            // the lookup.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
