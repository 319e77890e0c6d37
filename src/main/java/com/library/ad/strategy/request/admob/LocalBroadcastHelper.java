/*
 * Static helpers that register and unregister a BroadcastReceiver with LocalBroadcastManager, so
 * the broadcasts stay inside the app process. Both methods get the manager from the application
 * context, so they work on the same manager instance.
 */
package com.library.ad.strategy.request.admob;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.library.ad.AdUtil2;

public abstract class LocalBroadcastHelper {

    public static void registerActions(BroadcastReceiver receiver, String... actions) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AdUtil2.getApplicationContext());
        // All given actions go into one filter; with no actions the filter is empty and the
        // receiver matches no broadcast.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    public static void unregisterActions(BroadcastReceiver receiver) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AdUtil2.getApplicationContext());
        // Removes the receiver from every filter it was registered with through this manager.
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
