/*
 * Forwards analytics data from the app to the Google Analytics library. Campaign install intents
 * go to the library's CampaignTrackingReceiver and then to GAService. Event hits are built and
 * sent through an object cached per TrackerName. Every send method is static synchronized, so the
 * send methods and getTracker all share the class lock, and each send goes through the APP_TRACKER
 * entry. Send failures are caught and logged, not thrown. The sampled variants change the sample
 * rate for a single hit only.
 */
package com.jallaren.antivirus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.services.GAService;
import com.jallaren.antivirus.util.LogUtils;

import java.util.HashMap;

public class GAAdapter {
    /**
     * Lets the library's receiver process the campaign intent first, then starts GAService with
     * the install start command in the KEY_GA extra. The value logged as the referrer is the app's
     * own package name, not anything read from the intent.
     */
    public static void handleCampaignIntent(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
        LogUtils.logDebug("CustomAnalyticsReceiver", "referrer = " + context.getPackageName().toString());
        context.startService(new Intent(context, GAService.class).putExtra(GAService.KEY_GA, GAService.START_COMMAND_INSTALL));
    }


    public static enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Holds one object per TrackerName and is filled lazily by getTracker. HashMap is not
     * thread-safe, so getTracker reads and writes it only while holding the class lock.
     */
    static HashMap<TrackerName, com.google.android.gms.analytics.d> trackers = new HashMap<>();

    /**
     * Returns the cached object for trackerId, building it from CrashApplication.instance on the
     * first request for that key. Later calls for the same key return that same object, so any
     * setting changed on it carries over to later sends. Each TrackerName gets its own object, but
     * all are set up with the same property id string.
     */
    synchronized public static com.google.android.gms.analytics.d getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            com.google.android.gms.analytics.a_2 analytics = com.google.android.gms.analytics.a_2.a((Context) CrashApplication.instance);
            analytics.g().a(2);
            analytics.a(CrashApplication.instance);
            com.google.android.gms.analytics.d t = analytics.a("UA-00000000-0");
            t.a(true);

            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }

    /**
     * Both activity reports look up the library object through the passed activity's context and,
     * unlike the send methods, are not synchronized.
     */
    public static void reportActivityStart(Activity activity) {
        com.google.android.gms.analytics.a_2.a((Context) activity).a(activity);
    }

    public static void reportActivityStop(Activity activity) {
        com.google.android.gms.analytics.a_2.a((Context) activity).c(activity);
    }

    public synchronized static void sendEvent(String category, String action, String label) {
        // An exception from building or sending the hit is printed and logged with its action and
        // is not rethrown, so a failed hit does not reach the caller; the other send methods
        // follow the same pattern.
        try {
            LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action + "  label=" + label);
            getTracker(TrackerName.APP_TRACKER).a(
                    new com.google.android.gms.analytics.b.a_2()
                            .a(category)
                            .b(action)
                            .c(label)
                            .a());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
        }
    }

    public synchronized static void sendEventWithValue(String category, String action, String label, long value) {
        try {
            LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action + "  label=" + label + "  value=" + value);
            getTracker(TrackerName.APP_TRACKER).a(
                    new com.google.android.gms.analytics.b.a_2()
                            .a(category)
                            .b(action)
                            .c(label)
                            .a(value)
                            .a());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
        }
    }

    public synchronized static void sendEventWithoutLabel(String category, String action) {
        try {
            LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action);
            getTracker(TrackerName.APP_TRACKER).a(
                    new com.google.android.gms.analytics.b.a_2()
                            .a(category)
                            .b(action)
                            .a());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
        }
    }

    /**
     * Because the method is synchronized on the class, no other send method here can run between
     * changing the rate and the reset in finally. The changed rate therefore applies to this one
     * hit. For example, sampleRate 10.0 is set, the hit is sent, and the rate returns to 100.0
     * even if sending throws.
     */
    public synchronized static void sendSampledEventWithValue(String category, String action, String label, long value, double sampleRate) {
            // Declared outside the try so finally can tell whether getTracker succeeded. If
            // getTracker threw, tracker stays null and no reset is attempted.
            com.google.android.gms.analytics.d tracker = null;
            try {
                LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action + "  label=" + label + "  value=" + value + "  sampleRate=" + sampleRate);
                tracker = getTracker(TrackerName.APP_TRACKER);
                tracker.a(sampleRate);
                tracker.a(
                        new com.google.android.gms.analytics.b.a_2()
                                .a(category)
                                .b(action)
                                .c(label)
                                .a(value)
                                .a());

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
            } finally {
                // restore the full sample rate after the sampled hit
                if (tracker!=null) tracker.a(100.0);
            }
    }

    /**
     * Uses the same set, send and reset sequence as sendSampledEventWithValue, but the hit carries
     * no value.
     */
    public synchronized static void sendSampledEvent(String category, String action, String label, double sampleRate) {
        com.google.android.gms.analytics.d tracker = null;
        try {
            LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action  + "  label=" + label + "  sampleRate=" + sampleRate);
            tracker = getTracker(TrackerName.APP_TRACKER);
            tracker.a(sampleRate);
            tracker.a(
                    new com.google.android.gms.analytics.b.a_2()
                            .a(category)
                            .b(action)
                            .c(label)
                            .a());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
        } finally {
            // restore the full sample rate after the sampled hit
            if (tracker!=null) tracker.a(100.0);
        }
    }

    /**
     * Sends through APP_TRACKER like the other methods, but builds the hit with the b.c builder
     * instead of b.a_2.
     */
    public synchronized static void sendItemEvent(String category, String action, String label, long value) {
        try {
            LogUtils.logDebug("CATEGORY", "GA category= " + category + "   action=" + action + "  label=" + label + "  value=" + value );
            getTracker(TrackerName.APP_TRACKER).a(
                    new com.google.android.gms.analytics.b.c()
                            .b(category)
                            .a(action)
                            .c(label)
                            .a(value)
                            .a());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("CATEGORY", "GA catch exception " + action);
        }
    }

}
