package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An installed app in the white-list and process lists: its package, whether its row is ticked,
 * and its label and icon, read from PackageManager on first use and then kept.
 */
public class AppInfo {
    public final String packageName;
    public boolean checked;
    /** Memory the app holds, in KB, where the list that built it measured one; else 0. */
    public long size;

    private String label;
    private Drawable icon;

    public AppInfo(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    /** The app's label, or the package name when the app can't be found. */
    public String getLabel(Context context) {
        if (label == null) {
            ApplicationInfo info = applicationInfo(context);
            label = info == null ? packageName
                    : String.valueOf(context.getPackageManager().getApplicationLabel(info));
        }
        return label;
    }

    /** The app's icon, or the system's default app icon when the app can't be found. */
    public Drawable getIcon(Context context) {
        if (icon == null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = applicationInfo(context);
            icon = info == null ? pm.getDefaultActivityIcon() : pm.getApplicationIcon(info);
        }
        return icon;
    }

    private ApplicationInfo applicationInfo(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
