/*
 * Reloads the tagged numbers of AntiharassTagNumDisplayActivity whenever it receives a broadcast.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads AntiharassTagNumDisplayActivity's numbers when tags changed.
 */
class TagNumChangeReceiver extends BroadcastReceiver {

    private final AntiharassTagNumDisplayActivity activity;

    TagNumChangeReceiver(AntiharassTagNumDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs for every broadcast the receiver gets, whatever the intent's action or extras.
        activity.loadData();
    }
}
