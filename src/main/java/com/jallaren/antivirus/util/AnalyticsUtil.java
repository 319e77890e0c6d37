package com.jallaren.antivirus.util;

import com.jallaren.antivirus.adapter.GAAdapter;

/**
 * Analytics events in category/action/label form, as the ad and boost screens send them, handed
 * on to {@link GAAdapter}. A double last argument is a sample rate in percent; a long (or Long)
 * one is the event's value, and a null Long sends no value.
 */
public abstract class AnalyticsUtil {

    public static void logEvent(String category, String action) {
        GAAdapter.sendEventWithoutLabel(category, action);
    }

    public static void logEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }

    public static void logEvent(String category, String action, String label, Long value) {
        sendEvent(category, action, label, value);
    }

    public static void sendEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label, Long value) {
        if (value == null) {
            GAAdapter.sendEvent(category, action, label);
        } else {
            GAAdapter.sendEventWithValue(category, action, label, value);
        }
    }

    public static void sendEvent(String category, String action, String label, long value) {
        GAAdapter.sendEventWithValue(category, action, label, value);
    }

    public static void sendEvent(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }

    public static void trackEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label, double sampleRate) {
        GAAdapter.sendSampledEvent(category, action, label, sampleRate);
    }

    public static void trackEventWithCount(String category, String action, String label, long count, double sampleRate) {
        GAAdapter.sendSampledEventWithValue(category, action, label, count, sampleRate);
    }
}
