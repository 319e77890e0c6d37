package com.jallaren.telephony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The access point the phone is online through. */
public class ApnUtils {
    /**
     * The APN name of the active mobile data connection, or "" on Wi-Fi, with no connection, or
     * when the system doesn't tell it.
     */
    public static String getApnName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE
                || info.getExtraInfo() == null) {
            return "";
        }
        return info.getExtraInfo();
    }
}
