package com.jallaren.antivirus.net.netconnection;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * This app's own entry, to find it among the listed apps.
 */
final class AppLookup {
    private AppLookup() {
    }

    static AppItem find(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        AppItem item = new AppItem();
        item.packageName = context.getPackageName();
        item.label = String.valueOf(info.loadLabel(context.getPackageManager()));
        item.uid = info.uid;
        return item;
    }
}
