/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics, Play
 * services, which can't be had). The real one passes the install referrer to the SDK's campaign
 * service; here the last referrer is only kept in memory.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static volatile String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getStringExtra("referrer") != null) {
            lastReferrer = intent.getStringExtra("referrer");
        }
    }
}
