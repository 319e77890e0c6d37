package com.library.ad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.library.ad.AdUtil2;

public class AdUtil {

    /**
     * Place id whose network loads are cancelled: requests for it start nothing. No place is
     * registered under it.
     */
    public static final String CANCELID = "-1";

    /**
     * True when the active network can reach the internet.
     */
    public static boolean isNetworkAvailable() {
        Context context = AdUtil2.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Logs a failure the library carries on after.
     */
    public static void info(Throwable throwable) {
        Log.i("AdUtil", String.valueOf(throwable), throwable);
    }
}
