/*
 * Watches connectivity broadcasts while started and tells the callback only when the connected
 * state flips. start reads the current state as a baseline, then registers a receiver on the
 * application context; stop unregisters it. Both are guarded by the registered flag, so repeated
 * calls do nothing, and onSuspend has no effect.
 */
package app.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityMonitor implements NetworkMonitor {
    private final NetworkMonitor.Callback callback;
    private final Context appContext;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing with the previous value means a broadcast that leaves the state unchanged,
            // such as connected to connected, raises no callback.
            boolean wasConnected = ConnectivityMonitor.this.connected;
            ConnectivityMonitor.this.connected = ConnectivityMonitor.this.isNetworkConnected(context);
            if(wasConnected != ConnectivityMonitor.this.connected) {
                ConnectivityMonitor.this.callback.onConnectivityChanged(ConnectivityMonitor.this.connected);
            }

        }
    };
    private boolean connected;
    private boolean registered;

    public ConnectivityMonitor(Context context, NetworkMonitor.Callback callback) {
        // Holds the application context, so the registered receiver does not keep a shorter-lived
        // context alive.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    private void registerReceiver() {
        if(!this.registered) {
            // Reads the state before registering, so the first broadcast is compared against the
            // real state rather than the default false.
            this.connected = this.isNetworkConnected(this.appContext);
            this.appContext.registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.registered = true;
        }
    }

    private boolean isNetworkConnected(Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void unregisterReceiver() {
        if(this.registered) {
            this.appContext.unregisterReceiver(this.connectivityReceiver);
            this.registered = false;
        }
    }

    @Override
    public void start() {
        this.registerReceiver();
    }

    @Override
    public void stop() {
        this.unregisterReceiver();
    }

    @Override
    public void onSuspend() {
    }
}
