/*
 * Wraps a BroadcastReceiver that forwards each received intent to a BroadcastListener. Registering
 * and unregistering both happen on the activity's application context, so the two calls act on the
 * same context. Callers call register or registerCloseDialogs first, then unregister when done.
 */
package com.jallaren.antivirus.util.broadcastmonitor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import broadcast.BroadcastListener;

public class CBroadcastMonitor extends BroadcastReceiver {
    private Activity activity;
    private IntentFilter filter;
    private BroadcastListener listener;

    public CBroadcastMonitor(Activity activity, IntentFilter filter, BroadcastListener broadcastListener) {
        this.activity = activity;
        this.filter = filter;
        this.listener = broadcastListener;
    }

    /**
     * Returns false without registering when the activity or filter is null, which is the case
     * after the two-argument constructor until registerCloseDialogs sets a filter.
     */
    public boolean register() {
        Activity activity = this.activity;
        if (activity == null || this.filter == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.getApplicationContext().registerReceiver(this, this.filter, 2);
        } else {
            this.activity.getApplicationContext().registerReceiver(this, this.filter);
        }
        return true;
    }

    public boolean registerCloseDialogs() {
        if (this.activity == null)
            return false;
        // Overwrites the stored filter, so a later register call also listens for the
        // close-system-dialogs action.
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.activity.getApplicationContext().registerReceiver(this, this.filter, 4);
        } else {
            this.activity.getApplicationContext().registerReceiver(this, this.filter);
        }
        return true;
    }

    public boolean unregister() {
        if (null != this.activity) {
            // The exception from unregistering a receiver that is not registered is swallowed, so
            // this returns true whenever an activity is set.
            try {
                this.activity.getApplicationContext().unregisterReceiver(this);
            } catch (Exception e) {
            }
            return true;
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != this.listener)
            this.listener.onReceive(intent);
    }

    public CBroadcastMonitor(Activity activity, BroadcastListener broadcastListener) {
        this.filter = null;
        this.activity = activity;
        this.listener = broadcastListener;
    }
}
