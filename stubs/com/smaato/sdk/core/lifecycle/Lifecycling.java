/*
 * Stand-in for Smaato SDK com.smaato.sdk.core.lifecycle.Lifecycling, which can't be had. It only
 * wraps the activity.
 */
package com.smaato.sdk.core.lifecycle;

import android.app.Activity;

public final class Lifecycling {
    private final Activity activity;

    private Lifecycling(Activity activity) {
        this.activity = activity;
    }

    public static Lifecycling of(Activity activity) {
        return new Lifecycling(activity);
    }
}
