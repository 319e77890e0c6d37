/*
 * Contract for creating a network monitor for a context, wired to the given callback.
 */
package app.lifecycle;

import android.content.Context;

public interface NetworkMonitorFactory {
    NetworkMonitor createMonitor(Context context, NetworkMonitor.Callback callback);
}
