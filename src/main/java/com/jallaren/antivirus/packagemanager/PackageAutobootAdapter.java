package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.appdata.AppItem;

import java.util.ArrayList;

/**
 * The rows of the apps that start at boot; a tap opens the app's details.
 */
class PackageAutobootAdapter extends PackageRowAdapter<AppItem> {
    private final PackageManager packageManager;

    PackageAutobootAdapter(Context context, Activity activity, ArrayList<AppItem> items) {
        super(context, null, items);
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
