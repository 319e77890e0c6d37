/*
 * Picks a monitor according to whether the app holds ACCESS_NETWORK_STATE.
 */
package app.lifecycle;

import android.content.Context;

public class DefaultNetworkMonitorFactory implements NetworkMonitorFactory {
    public DefaultNetworkMonitorFactory() {
    }

    @Override
    public NetworkMonitor createMonitor(Context context, NetworkMonitor.Callback callback) {
        int res = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        // 0 is PackageManager.PERMISSION_GRANTED; without the permission NoOpNetworkMonitor is
        // returned instead of a ConnectivityMonitor.
        boolean hasPermission = res == 0;
        return hasPermission?new ConnectivityMonitor(context, callback):new NoOpNetworkMonitor();
    }
}
