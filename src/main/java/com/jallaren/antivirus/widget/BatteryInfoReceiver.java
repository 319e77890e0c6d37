package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The battery-changed receiver a BatteryStatWatcher registers. Nothing in the program reads the
 * battery status it would carry, so a broadcast changes nothing.
 */
class BatteryInfoReceiver extends BroadcastReceiver {
    BatteryInfoReceiver(BatteryStatWatcher watcher) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
