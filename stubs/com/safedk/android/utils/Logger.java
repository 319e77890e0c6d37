/*
 * Stand-in for SafeDK's com.safedk.android.utils.Logger (instrumentation logging, injected by the
 * SafeDK build plugin, which can't be had). Lines go to LogCat under the tag "SafeDK".
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
