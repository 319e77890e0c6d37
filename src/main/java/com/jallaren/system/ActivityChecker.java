package com.jallaren.system;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.jallaren.antivirus.util.SystemUtils;

import java.util.List;

import app.cleaner.FileSizeFormatter;

/**
 * Installed-package, running-activity, memory and storage figures for the boost, app manager and
 * update screens. Sizes are in bytes.
 */
public abstract class ActivityChecker {

    /** The package name when that package is installed, else null. */
    public static String getInstalledPackage(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether an activity of the given class is in one of this app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (matches(info.baseActivity, className) || matches(info.topActivity, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(ComponentName component, String className) {
        return component != null && component.getClassName().equals(className);
    }

    /** RAM available to apps now. */
    public static long getAvailableMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.availMem;
    }

    /** Total RAM. */
    public static long getTotalMemory() {
        return SystemUtils.memTotal;
    }

    /** Size of the data partition, where the apps keep their caches. */
    public static long getTotalCacheSpace() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /** Free space on the external storage, where backups are written. */
    public static long getAvailableSpace() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static String formatSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }
}
