package com.jallaren.antivirus.tracking;

import android.content.Context;

import com.jallaren.antivirus.util.StatLogger;

/**
 * Counts a numbered usage event (as the contacts backup does on success) through the app's
 * event log.
 */
public class EventTracker {
    private static EventTracker instance;

    private final Context context;

    private EventTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
        return instance;
    }

    public void track(int eventId) {
        StatLogger.logEvent(context, String.valueOf(eventId));
    }
}
