package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One app in the widget's list of apps using the network: its package, name and uid, the state of
 * its connection, whether it may be ended and whether its row is ticked. Connections of uid 0
 * stand for the system and carry the package name "system".
 */
public class AppItem {
    public String packageName;
    public String name;
    public int uid;
    public String connectionStatus;
    public boolean killable;
    private boolean checked;

    public AppItem(Context context) {
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked(Context context) {
        return checked;
    }

    /** The name given, else the installed app's label, else the package name. */
    public String getLabel(Context context) {
        if (name != null && name.length() > 0) {
            return name;
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The installed app's icon, or null when the package is not installed. */
    public Drawable getIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
