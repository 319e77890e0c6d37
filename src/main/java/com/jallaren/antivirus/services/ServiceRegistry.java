package com.jallaren.antivirus.services;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches which app the user opens, for MainService's listeners. While started it reads the
 * system's usage events every {@link #POLL_MILLIS} ms and tells each listener of type
 * {@link #EVENT_APP_USE} every app that came to the foreground since the last read. The system
 * gives usage events only after the user has allowed the app usage access; until then none come.
 */
public class ServiceRegistry {
    /** The listener type that hears of apps being opened. */
    public static final int EVENT_APP_USE = 0;
    static final long POLL_MILLIS = 3000;

    public interface Listener {
        int getEventType();

        void recordAppUse(String pkg);
    }

    private static ServiceRegistry instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private boolean started;
    private long lastReadTime;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            dispatchOpenedApps();
            if (started) {
                handler.postDelayed(this, POLL_MILLIS);
            }
        }
    };

    private ServiceRegistry(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceRegistry(context);
        }
        return instance;
    }

    /** Starts watching from now; a second start does nothing. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        lastReadTime = System.currentTimeMillis();
        handler.postDelayed(poll, POLL_MILLIS);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
    }

    /** A listener added twice still hears each event once. */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void dispatchOpenedApps() {
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager == null ? null : manager.queryEvents(lastReadTime, now);
        lastReadTime = now;
        if (events == null) {
            return;
        }
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() != UsageEvents.Event.ACTIVITY_RESUMED) {
                continue;
            }
            for (Listener listener : listeners) {
                if (listener.getEventType() == EVENT_APP_USE) {
                    listener.recordAppUse(event.getPackageName());
                }
            }
        }
    }
}
