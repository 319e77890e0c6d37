package broadcast;

import android.content.Intent;

/**
 * Gets the broadcasts a util.broadcastmonitor.CBroadcastMonitor receives for its activity.
 */
public interface BroadcastListener {
    void onReceive(Intent intent);
}
