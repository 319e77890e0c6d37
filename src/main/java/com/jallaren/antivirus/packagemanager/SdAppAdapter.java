package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The rows of the apps installed on the SD card; each row's menu button opens the uninstall and
 * move menu.
 */
class SdAppAdapter extends PackageRowAdapter<SdAppItem> {

    SdAppAdapter(PackageSDActivity activity, ArrayList<SdAppItem> items) {
        super(activity, activity, items);
    }

    @Override
    Drawable getIcon(SdAppItem item) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationIcon(item.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    @Override
    CharSequence getName(SdAppItem item) {
        return item.getLabel();
    }

    @Override
    CharSequence getDetail(SdAppItem item) {
        return item.packageName;
    }
}
