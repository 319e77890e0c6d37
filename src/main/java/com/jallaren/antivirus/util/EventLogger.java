package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.Intent;

/**
 * The numbered-event reporter under the names some screens use; every report goes through
 * {@link EventReporter}.
 */
public abstract class EventLogger {

    public static void log(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }

    public static void logEvent(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }

    public static void logEventValues(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }

    public static void logEventId(Context context, String code) {
        EventReporter.report(context, code);
    }

    public static void logAction(Context context, String code) {
        EventReporter.report(context, code);
    }

    /** Reports a server command being sent: the value is the command number. */
    public static void logCommand(String code, int command) {
        EventReporter.report(null, code, String.valueOf(command));
    }

    /** Reports a server command's outcome: the command number, then the result code. */
    public static void logCommandResult(String code, int command, int result) {
        EventReporter.report(null, code, String.valueOf(command), String.valueOf(result));
    }

    public static void logIntent(Context context, Intent intent) {
        EventReporter.reportIntent(context, intent);
    }

    public static void logLaunch(Context context, Intent intent) {
        EventReporter.reportIntent(context, intent);
    }

    public static void putNotificationId(Intent intent, int notificationId) {
        EventReporter.putNotificationId(intent, notificationId);
    }

    public static void tagIntent(Intent intent, int notificationId) {
        EventReporter.putNotificationId(intent, notificationId);
    }

    public static void onNotificationShown(Context context, int notificationId) {
        EventReporter.onNotificationShown(context, notificationId);
    }

    public static void logNotificationShown(Context context, int notificationId) {
        EventReporter.onNotificationShown(context, notificationId);
    }

    public static String formatSize(long size) {
        return EventReporter.formatSize(size);
    }

    /** A byte count as whole kilobytes, e.g. 5000 gives "4"; the value other reports give in KB. */
    public static String formatCacheSize(long bytes) {
        return String.valueOf(bytes / 1024);
    }
}
