package com.jallaren.antivirus.data;

import android.content.Context;

import com.jallaren.antivirus.util.DevConfig;

import app.applist.WhiteListStore;

/**
 * The one-key boost choices: the apps kept from boosting are WhiteListStore's white list, and the
 * dialog switch sits in DevConfig.GLOBAL_SETTINGS_PREFERENCE beside the dialog's other switch.
 */
public abstract class PreferenceDataHelper {
    public static boolean isInWhiteList(Context context, String packageName) {
        return WhiteListStore.isInWhiteList(context, packageName);
    }

    public static void addWhiteApp(Context context, String packageName) {
        WhiteListStore.addWhiteList(context, packageName);
    }

    public static void removeWhiteApp(Context context, String packageName) {
        WhiteListStore.removeWhiteList(context, packageName);
    }

    public static void setShowOnekeyConf(Context context, boolean show) {
        context.getSharedPreferences(DevConfig.GLOBAL_SETTINGS_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putBoolean("show_onekey_conf", show).apply();
    }
}
