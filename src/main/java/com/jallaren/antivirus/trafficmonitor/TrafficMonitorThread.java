package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.jallaren.antivirus.common.JNIInterface;

/**
 * Takes a traffic reading every 2 seconds while the screen is on and every 30 seconds while it is
 * off: stores a sample, then hands the listener the billing period's mobile total, the limit, the
 * current speed, the network type and the number of open connections, on the main thread.
 */
public class TrafficMonitorThread extends HandlerThread {
    static final long INTERVAL_SCREEN_ON = 2000L;
    static final long INTERVAL_SCREEN_OFF = 30000L;

    private final Context context;
    private final Handler uiHandler;
    private final TrafficStatsListener listener;

    private Handler handler;
    private TrafficMonitor monitor;
    private JNIInterface jni;
    private volatile boolean stopped = false;
    private boolean screenOn = true;
    private boolean firstReading = true;
    private long lastTotalBytes = -1;
    private long lastTime;

    private final Runnable reading = new Runnable() {
        @Override
        public void run() {
            readOnce();
            handler.postDelayed(this, screenOn ? INTERVAL_SCREEN_ON : INTERVAL_SCREEN_OFF);
        }
    };

    public TrafficMonitorThread(Context context, Handler uiHandler, TrafficStatsListener listener) {
        super("TrafficMonitor");
        this.context = context.getApplicationContext();
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        if (stopped) {
            return;
        }
        handler = new Handler(getLooper());
        monitor = new TrafficMonitor(context, false);
        jni = JNIInterface.safeGetJniInterface();
        final Handler threadHandler = handler;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.transferHandler(threadHandler);
            }
        });
        handler.post(reading);
    }

    @Override
    public void run() {
        super.run();
        // The looper has ended: the database and the connection table go with it.
        if (monitor != null) {
            monitor.close();
        }
        if (jni != null) {
            jni.freeAll();
        }
    }

    /** Runs on this thread (posted through its handler): the screen's state sets the pace. */
    public void setScreenOn(boolean on) {
        screenOn = on;
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(reading);
        if (on) {
            handler.post(reading);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.closeTraffic();
                }
            });
            handler.postDelayed(reading, INTERVAL_SCREEN_OFF);
        }
    }

    /** The next reading starts afresh: no speed from the earlier one, and it counts as the first. */
    public void reset() {
        firstReading = true;
        lastTotalBytes = -1;
    }

    /** Takes a reading now and goes on at the usual pace. */
    public void resumeMonitoring() {
        if (handler != null) {
            handler.removeCallbacks(reading);
            handler.post(reading);
        }
    }

    public void stopMonitoring() {
        stopped = true;
        quitSafely();
    }

    private void readOnce() {
        monitor.update();
        DataPlanUtil.TrafficUsage usage = monitor.getUsage(null, DataPlanUtil.getBillingDay(context));
        final long traffic = usage.received + usage.sent;
        final long limit = RootChecker.getTrafficLimit(context);

        long total = android.net.TrafficStats.getTotalRxBytes() + android.net.TrafficStats.getTotalTxBytes();
        long now = SystemClock.elapsedRealtime();
        double bytesPerSecond = 0;
        if (lastTotalBytes >= 0 && total >= lastTotalBytes && now > lastTime) {
            bytesPerSecond = (total - lastTotalBytes) * 1000.0 / (now - lastTime);
        }
        lastTotalBytes = total;
        lastTime = now;
        final double speed = bytesPerSecond;

        jni.RefreshConnection();
        final int connCount = jni.GetConnectionCounts();
        final int connStatus = networkType();
        final boolean cancel = firstReading;
        firstReading = false;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.showTraffic(cancel, connStatus, connCount, speed, traffic, limit);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private int networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
