/*
 * Each method forwards once to GAAdapter, with no state or checks, so the class only picks which
 * GAAdapter call an argument list reaches: two arguments send an unlabelled event, three a
 * labelled one, and the type of a fourth argument decides between a value and a sample rate.
 * Several names reach the same call.
 */
package com.jallaren.antivirus.util;

import android.app.Activity;

import com.jallaren.antivirus.adapter.GAAdapter;

/**
 * Analytics events in category/action/label form, handed on to {@link GAAdapter}. A double last
 * argument is a sample rate in percent; a long one is the event's value.
 */
public abstract class AnalyticsTracker {

    /**
     * Reports the activity start to GAAdapter; onStop below sends the matching stop.
     */
    public static void onCreate(Activity activity) {
        GAAdapter.reportActivityStart(activity);
    }

    public static void onStop(Activity activity) {
        GAAdapter.reportActivityStop(activity);
    }

    public static void trackEvent(String category, String action) {
        GAAdapter.sendEventWithoutLabel(category, action);
    }

    public static void trackEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }

    /**
     * The long reaches GAAdapter as the event's value, as in the four-argument sendEvent.
     */
    public static void trackEventValue(String category, String action, String label, long value) {
        GAAdapter.sendEventWithValue(category, action, label, value);
    }

    public static void trackSampledEvent(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }

    public static void logEvent(String category, String action) {
        GAAdapter.sendEventWithoutLabel(category, action);
    }

    /**
     * Despite its name this sends a sampled event; the double is a sample rate, not a value.
     */
    public static void logEventWithValue(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }

    public static void sendEvent(String category, String action) {
        GAAdapter.sendEventWithoutLabel(category, action);
    }

    public static void sendEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label, long value) {
        GAAdapter.sendEventWithValue(category, action, label, value);
    }

    /**
     * Same as logEventWithValue: the double goes out as a sample rate.
     */
    public static void sendEventWithValue(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }
}
