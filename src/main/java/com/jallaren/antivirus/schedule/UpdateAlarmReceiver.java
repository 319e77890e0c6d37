package com.jallaren.antivirus.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the alarms {@link UpdateScheduler} sets and runs their checks.
 */
public class UpdateAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpdateScheduler.getInstance(context).setAlarm(intent.getIntExtra(UpdateScheduler.EXTRA_TYPE, 0));
    }
}
