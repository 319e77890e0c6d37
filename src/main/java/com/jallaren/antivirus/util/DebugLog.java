package com.jallaren.antivirus.util;

import android.app.Activity;

/**
 * Debug logging under the names the contact, payment and anti-harassment screens use; hands on
 * to {@link LogUtils}.
 */
public abstract class DebugLog {

    public static void log(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.logInfo(tag, msg);
    }

    public static void error(String tag, Exception e) {
        LogUtils.logException(tag, e);
    }

    public static void logException(String tag, Exception e) {
        LogUtils.logException(tag, e);
    }

    /** Logs an activity entering (state 1) or leaving (state 0) the screen named by label. */
    public static void logActivityState(Activity activity, String label, int state) {
        LogUtils.logVerbose(activity.getClass().getSimpleName(), label + (state == 1 ? " start" : " end"));
    }
}
