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
