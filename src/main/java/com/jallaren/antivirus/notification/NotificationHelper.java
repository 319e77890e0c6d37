package com.jallaren.antivirus.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.melrelix.antivirus20.R;

import app.notification.NotificationChannelManager;

/**
 * The app's status-bar notification (the ongoing one that opens the home screen, id
 * {@link #STATUS_BAR_ID}) and its one-off notifications.
 */
public abstract class NotificationHelper {
    /** Id of the ongoing status-bar notification; the settings screens cancel it by this id. */
    public static final int STATUS_BAR_ID = 2;

    /** Id of the one-off notices posted with {@link #showNotification(Context, Intent, String)}. */
    public static final int NOTICE_ID = 4;

    private static Intent lastIntent;
    private static String lastTitle;
    private static String lastText;

    /** Posts (or replaces) the ongoing notification with the given title. */
    public static void show(Context context, Intent intent, String title) {
        post(context, intent, title, null);
    }

    /**
     * Posts the ongoing notification under the app's name with the given text (null for none),
     * e.g. the traffic figures.
     */
    public static void update(Context context, Intent intent, String text) {
        post(context, intent, context.getString(R.string.more_app_name), text);
    }

    /** Posts the ongoing notification again as last shown; nothing before the first. */
    public static void refresh(Context context) {
        if (lastIntent != null) {
            post(context, lastIntent, lastTitle, lastText);
        }
    }

    public static void cancelNotification(Context context, int id) {
        manager(context).cancel(id);
    }

    /** A one-off notice under the app's name that goes away when tapped. */
    public static void showNotification(Context context, Intent intent, String text) {
        showNotification(context, intent, context.getString(R.string.more_app_name), text,
                R.drawable.main_title_nq_logo, NOTICE_ID);
    }

    /** A one-off notice under the app's name that opens the app when tapped. */
    public static void showNotification(Context context, String text) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent().setPackage(context.getPackageName());
        }
        showNotification(context, intent, text);
    }

    public static void showNotification(Context context, Intent intent, String title, String text, int icon, int id) {
        Notification.Builder builder = builder(context, "DEFAULT_NOTIFICATION")
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager(context).notify(id, builder.build());
    }

    /** Id of the traffic alarms (over the limit, near it, days left). */
    public static final int TRAFFIC_ALARM_ID = 5;

    private static long thresholdNotifiedLimit = -1L;

    /** The ongoing notification is there only while the user has the status bar entry on. */
    private static boolean statusBarOn(Context context) {
        return com.jallaren.antivirus.util.NQSPFManager.getInstance(context).defaultPrefs
                .get(com.jallaren.antivirus.util.NQSPFManager.EnumDefault.status_bar, false);
    }

    private static Intent trafficIntent(Context context, String className) {
        return new Intent().setClassName(context, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The month's traffic in the ongoing notification (while it is on): used of the limit (or used
     * alone when no limit is set) and the days left; with alert, as a one-off notice instead.
     */
    public static void showTrafficNotification(Context context, long traffic, long upperLimit, int daysLeft,
            boolean alert) {
        String used = com.jallaren.system.ByteFormat.formatBytes(traffic);
        String text = upperLimit > 0
                ? context.getString(R.string.s5_traffic_used_of, used,
                        com.jallaren.system.ByteFormat.formatBytes(upperLimit), daysLeft)
                : context.getString(R.string.s5_traffic_used, used);
        Intent intent = trafficIntent(context, "com.jallaren.antivirus.ui.NetTrafficActivity");
        if (alert) {
            showNotification(context, intent, context.getString(R.string.traffic_monitor), text,
                    R.drawable.main_title_nq_logo, TRAFFIC_ALARM_ID);
        } else if (statusBarOn(context)) {
            update(context, intent, text);
        }
    }

    /** The ongoing notification (while it is on) says by how much the month's traffic is over the limit. */
    public static void showOverLimitNotification(Context context, long traffic, long upperLimit, int daysLeft) {
        if (!statusBarOn(context)) {
            return;
        }
        update(context, trafficIntent(context, "com.jallaren.antivirus.ui.NetTrafficActivity"),
                context.getString(R.string.s5_traffic_over, com.jallaren.system.ByteFormat.formatBytes(traffic - upperLimit),
                        daysLeft));
    }

    /**
     * The over-limit alarm, opening the alarm dialog, while the user wants it (over_notify) and has not
     * turned it off for this month (over_notify_this_month).
     */
    public static void showExceededNotification(Context context,
            com.jallaren.antivirus.util.PrefStore<com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats> prefs) {
        if (prefs.get(com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats.over_notify, true)
                && prefs.get(com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats.over_notify_this_month, true)) {
            showNotification(context, trafficIntent(context, "com.jallaren.antivirus.trafficmonitor.ui.TrafficAlarmDialog"),
                    context.getString(R.string.traffic_monitor), context.getString(R.string.s5_traffic_exceeded),
                    R.drawable.main_title_nq_logo, TRAFFIC_ALARM_ID);
        }
    }

    /**
     * Warns once per limit that less than threshold bytes are left; true when it warned now.
     */
    public static boolean showThresholdNotification(Context context,
            com.jallaren.antivirus.util.PrefStore<com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats> prefs,
            long threshold) {
        long limit = prefs.get(com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats.traffic_limit, 30L * 1024 * 1024);
        if (!prefs.get(com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats.over_notify, true)
                || thresholdNotifiedLimit == limit) {
            return false;
        }
        thresholdNotifiedLimit = limit;
        showNotification(context, trafficIntent(context, "com.jallaren.antivirus.ui.NetTrafficActivity"),
                context.getString(R.string.traffic_monitor),
                context.getString(R.string.s5_traffic_threshold, com.jallaren.system.ByteFormat.formatBytes(threshold)),
                R.drawable.main_title_nq_logo, TRAFFIC_ALARM_ID);
        return true;
    }

    /** A notice of how many days are left in the billing month. */
    public static void showRemainingDaysNotification(Context context, int daysLeft) {
        showNotification(context, trafficIntent(context, "com.jallaren.antivirus.ui.NetTrafficActivity"),
                context.getString(R.string.traffic_monitor), context.getString(R.string.s5_traffic_days_left, daysLeft),
                R.drawable.main_title_nq_logo, TRAFFIC_ALARM_ID);
    }

    private static synchronized void post(Context context, Intent intent, String title, String text) {
        lastIntent = intent;
        lastTitle = title;
        lastText = text;
        Notification.Builder builder = builder(context, "PERMANENT_NOTIFICATION")
                .setSmallIcon(R.drawable.main_title_nq_logo)
                .setContentTitle(title)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, STATUS_BAR_ID, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (text != null) {
            builder.setContentText(text);
        }
        manager(context).notify(STATUS_BAR_ID, builder.build());
    }

    /**
     * From API 26 a notification goes to its channel, looked up by its logical key (the channels
     * are created as the app starts).
     */
    private static Notification.Builder builder(Context context, String channelKey) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, NotificationChannelManager.getChannelId(channelKey));
        }
        return new Notification.Builder(context);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
