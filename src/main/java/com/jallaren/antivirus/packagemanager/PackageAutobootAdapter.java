package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.appdata.AppItem;

import java.util.ArrayList;

/**
 * The rows of the apps that start at boot; a tap opens the app's details. The installed-app list
 * shows the same rows (InstalledAdapter).
 */
class PackageAutobootAdapter extends PackageRowAdapter<AppItem> {
    private final PackageManager packageManager;

    PackageAutobootAdapter(Context context, Activity activity, ArrayList<AppItem> items) {
        this(context, activity, null, items);
    }

    /** Rows of installed apps (label, icon, package name) whose menus call the given listener. */
    PackageAutobootAdapter(Context context, Activity activity, MenuActionListener menuListener,
            ArrayList<AppItem> items) {
        super(context, menuListener, items);
        this.packageManager = activity.getPackageManager();
    }

    public AppItem getAppItem(int position) {
        return items.get(position);
    }

    @Override
    Drawable getIcon(AppItem item) {
        return item.getApplicationInfo().loadIcon(packageManager);
    }

    @Override
    CharSequence getName(AppItem item) {
        return item.getApplicationInfo().loadLabel(packageManager);
    }

    @Override
    CharSequence getDetail(AppItem item) {
        return item.getPackageName();
    }
}
