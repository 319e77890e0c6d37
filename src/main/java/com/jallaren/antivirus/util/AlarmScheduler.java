package com.jallaren.antivirus.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Wakes a service at a set time. The service intent carries the alarm's type under
 * {@link #EXTRA_ALARM_TYPE}, so one service command (MainService's 26) can tell its alarms apart;
 * a later alarm with the same request code replaces the pending one.
 */
public abstract class AlarmScheduler {
    public static final String EXTRA_ALARM_TYPE = "alarm_type";

    public static void schedule(Context context, Intent serviceIntent, int requestCode, int alarmType,
            long triggerAtMillis) {
        serviceIntent.putExtra(EXTRA_ALARM_TYPE, alarmType);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // From Android 8 a service started from the background must go to the foreground, which
        // MainService does as it starts.
        PendingIntent operation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(context, requestCode, serviceIntent, flags)
                : PendingIntent.getService(context, requestCode, serviceIntent, flags);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarms != null) {
            alarms.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
        }
    }
}
