package com.jallaren.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.jallaren.antivirus.util.SystemUtils;
import com.jallaren.system.ShellCommand;

import java.io.File;
import java.util.List;

import packages.PackageListUtil;

/**
 * Package queries, installing, and the backup folder of uninstalled system apps.
 */
public abstract class PackageUtil {

    /** Folder the app manager keeps backed-up APKs in; scans skip it. */
    public static String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NqBackup";

    public static String getOwnPackageName(Context context) {
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return PackageListUtil.findPackage(context, packageName);
    }

    /** The installed app's icon, or null when it is not installed. */
    public static Drawable getAppIcon(String packageName, Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return PackageListUtil.isInstalled(context, packageName);
    }

    public static boolean isVersionSupported(Context context, String packageName) {
        return PackageListUtil.isVersionValid(context, packageName);
    }

    public static void openMarket(Context context, String packageName, String extraParameters) {
        SystemUtils.openMarket(context, packageName, extraParameters);
    }

    /** Installed apps that are not system apps and not in the given package-name list. */
    public static int countUserApps(Context context, List excluded) {
        int count = 0;
        for (PackageInfo info : PackageListUtil.getInstalledPackages(context)) {
            ApplicationInfo app = info.applicationInfo;
            if (app != null && !SystemUtils.isSystemApp(app)
                    && (excluded == null || !excluded.contains(info.packageName))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The file that goes with a backed-up system APK: its optimized dex, "x.odex" beside "x.apk".
     */
    public static String getRelatedPath(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        int dot = apkPath.lastIndexOf('.');
        int slash = apkPath.lastIndexOf('/');
        String base = dot > slash ? apkPath.substring(0, dot) : apkPath;
        return base + ".odex";
    }

    /** Total length of the files that exist; null or missing entries count 0. */
    public static long getTotalSize(String[] paths) {
        long total = 0L;
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    File file = new File(path);
                    if (file.isFile()) {
                        total += file.length();
                    }
                }
            }
        }
        return total;
    }

    /**
     * Installs silently with root through "pm install" (-r to keep data when replacing). Returns
     * the shell's exit value: 0 on success, 255 when su could not run.
     */
    public static int install(String apkPath, boolean replace) {
        return ShellCommand.runRoot("pm install " + (replace ? "-r " : "") + "\"" + apkPath + "\"");
    }

    /** Opens the system installer for the APK. */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
