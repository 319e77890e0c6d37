package com.jallaren.antivirus.trafficmonitor;

import android.os.Handler;

/**
 * Receives the monitor thread's readings on the main thread.
 */
public interface TrafficStatsListener {
    /** The monitor thread's own handler, for work that must run on that thread. */
    void transferHandler(Handler handler);

    /**
     * One reading. cancel is true on the first reading after a start or reset; connStatus is the
     * active network's type (0 mobile, 1 Wi-Fi, -1 none); speed is bytes per second over all
     * networks; traffic is the billing period's mobile bytes and upperLimit the limit (0 none).
     */
    void showTraffic(boolean cancel, int connStatus, int connCount, double speed, long traffic,
            long upperLimit);

    /** The screen went off: the bar is taken down until readings show it again. */
    void closeTraffic();

    void updateConnCount(int connCount);
}
