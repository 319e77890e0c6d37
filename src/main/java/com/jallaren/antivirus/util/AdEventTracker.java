package com.jallaren.antivirus.util;

import com.jallaren.antivirus.adapter.GAAdapter;

/**
 * Ad impression and click events in category/action/label form, handed on to {@link GAAdapter}.
 */
public abstract class AdEventTracker {

    public static void track(String category, String action) {
        GAAdapter.sendEventWithoutLabel(category, action);
    }

    public static void trackEvent(String category, String action, String label) {
        GAAdapter.sendEvent(category, action, label);
    }
}
