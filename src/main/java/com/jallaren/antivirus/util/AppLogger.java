package com.jallaren.antivirus.util;

/**
 * Debug logging under the names some screens use; hands on to {@link LogUtils}.
 */
public abstract class AppLogger {

    public static void log(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void logVerbose(String tag, String msg) {
        LogUtils.logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.logDebug(tag, msg);
    }
}
