package com.jallaren.antivirus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jallaren.antivirus.AntilostMainActivity;

/**
 * MainService calls init as it starts, on ARM devices only (those that take the operator's
 * in-app payment). The program names no work for that call, so it holds none.
 */
public abstract class AdapterHelper {
    public static void init(Context context) {
    }

    /** Phone protection (the anti-theft app) needs a phone: a device with telephony. */
    public static boolean isPhoneProtectSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Opens the anti-theft app when it is installed, else the screen that offers it. */
    public static void openPhoneProtect(Context context, Activity activity) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.melrelix.easyfinder");
        activity.startActivity(launch != null ? launch : new Intent(context, AntilostMainActivity.class));
    }
}
