/*
 * Stand-in for Google Analytics' GoogleAnalytics entry point (com.google.android.gms.analytics,
 * Play services, which can't be had), under the short names adapter/GAAdapter calls it by:
 * a(Context) getInstance, g() getLogger, a(Application) enableAutoActivityReports,
 * a(String) newTracker, a(Activity) reportActivityStart, c(Activity) reportActivityStop.
 * Nothing goes to the network: trackers keep the hits they are sent (see d).
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static a_2 instance;

    private final Logger logger = new Logger();
    private final Map<String, d> trackers = new HashMap<>();
    private boolean autoActivityReports;
    private int startedActivities;

    private a_2() {
    }

    /** getInstance: one instance per process. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** getLogger */
    public Logger g() {
        return logger;
    }

    /** enableAutoActivityReports */
    public void a(Application application) {
        autoActivityReports = true;
    }

    /** newTracker: one tracker per tracking id. */
    public synchronized d a(String trackingId) {
        d tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new d(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /** reportActivityStart */
    public synchronized void a(Activity activity) {
        startedActivities++;
    }

    /** reportActivityStop */
    public synchronized void c(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
