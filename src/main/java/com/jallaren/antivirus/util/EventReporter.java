package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.adapter.GAAdapter;

import app.cleaner.FileSizeFormatter;

import java.util.Map;

/**
 * Reports the app's numbered events (an event code plus string values) to analytics. Each report
 * becomes one event hit: category {@link #CATEGORY}, action the code, label the values joined with
 * commas (no label when there are none). The many names are the call forms used across the app;
 * they all end in {@link #report(Context, String, String...)}.
 */
public abstract class EventReporter {
    /** Analytics category of the numbered events. */
    public static final String CATEGORY = "Event";

    /** Intent extra naming the notification an activity was opened from. */
    public static final String EXTRA_NOTIFICATION_ID = "event_notification_id";

    /** Code reported when a notification is shown; the value is its id. */
    static final String NOTIFICATION_SHOWN = "notification_shown";

    /** Code reported when an activity is opened from a tagged notification; the value is its id. */
    static final String NOTIFICATION_OPENED = "notification_opened";

    /** Code of the scan-duration report. */
    static final String SCAN_DURATION = "scan_duration";

    public static void report(Context context, String code, String... values) {
        String label = join(values);
        if (label.length() == 0) {
            GAAdapter.sendEventWithoutLabel(CATEGORY, code);
        } else {
            GAAdapter.sendEvent(CATEGORY, code, label);
        }
    }

    /** Values joined with commas; a null value is written as an empty field. */
    static String join(String... values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                if (values[i] != null) {
                    sb.append(values[i]);
                }
            }
        }
        return sb.toString();
    }

    /** Reports the parameters as "key=value" values, in the map's order. */
    public static void reportEventWithParams(Context context, String code, Map<String, String> params) {
        String[] values = new String[params == null ? 0 : params.size()];
        if (params != null) {
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                values[i++] = entry.getKey() + "=" + entry.getValue();
            }
        }
        report(context, code, values);
    }

    /**
     * Reports the scan's length in seconds with its flags (each "1" or "0"): whether the whole
     * scan ran, whether cloud scanning was on, and the caller's last flag.
     */
    public static void reportScanDuration(Context context, long seconds, boolean allDone, boolean cloud, boolean flag) {
        report(context, SCAN_DURATION, String.valueOf(seconds), allDone ? "1" : "0", cloud ? "1" : "0",
                flag ? "1" : "0");
    }

    /** Marks an intent as opened from the given notification (see {@link #reportIntent}). */
    public static void putNotificationId(Intent intent, int notificationId) {
        if (intent != null) {
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        }
    }

    public static void onNotificationShown(Context context, int notificationId) {
        report(context, NOTIFICATION_SHOWN, String.valueOf(notificationId));
    }

    /**
     * Reports that an activity was opened from a notification, when its intent carries the id set
     * by {@link #putNotificationId}; any other intent reports nothing.
     */
    public static void reportIntent(Context context, Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            report(context, NOTIFICATION_OPENED, String.valueOf(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0)));
        }
    }

    /** Size text as the cleaner shows it, e.g. 1536 gives "1.5KB". */
    public static String formatSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }

    public static void reportEvent(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void reportValue(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void reportResult(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void reportClick(Context context, String code) {
        report(context, code);
    }

    public static void reportCode(Context context, String code) {
        report(context, code);
    }

    public static void reportAction(Context context, String code) {
        report(context, code);
    }

    public static void reportEventWithValue(Context context, String code, String value) {
        report(context, code, value);
    }

    public static void reportEventWithData(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void reportStats(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void reportScanTime(Context context, long seconds, boolean allDone, boolean cloud, boolean flag) {
        reportScanDuration(context, seconds, allDone, cloud, flag);
    }

    public static void reportLaunch(Context context, Intent intent) {
        reportIntent(context, intent);
    }

    public static void sendEvent(Context context, String code) {
        report(context, code);
    }

    public static void sendEventId(Context context, String code) {
        report(context, code);
    }

    public static void onEvent(Context context, String code) {
        report(context, code);
    }

    public static void onEventWithValues(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void logEvent(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void logResult(Context context, String code, String... values) {
        report(context, code, values);
    }

    public static void logCountEvent(Context context, String code) {
        report(context, code);
    }

    public static void logEventParams(Context context, String code, Map<String, String> params) {
        reportEventWithParams(context, code, params);
    }

    public static void logIntent(Context context, Intent intent) {
        reportIntent(context, intent);
    }

    public static void countEvent(Context context, String code) {
        report(context, code);
    }

    public static void trackEvent(Context context, String code) {
        report(context, code);
    }

    public static void trackCode(Context context, String code) {
        report(context, code);
    }

    public static void trackCount(Context context, String code) {
        report(context, code);
    }

    public static void trackEventWithParams(Context context, String code, Map<String, String> params) {
        reportEventWithParams(context, code, params);
    }

    public static void trackLaunch(Context context, Intent intent) {
        reportIntent(context, intent);
    }
}
