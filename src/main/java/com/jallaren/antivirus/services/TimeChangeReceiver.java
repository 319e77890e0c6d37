package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** When the user sets the clock, the next periodic connect is scheduled again from the new time. */
class TimeChangeReceiver extends BroadcastReceiver {
    private final PeriodConnectService service;

    TimeChangeReceiver(PeriodConnectService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.scheduleNextAlarm();
    }
}
