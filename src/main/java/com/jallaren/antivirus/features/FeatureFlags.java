package com.jallaren.antivirus.features;

import android.os.Build;

/**
 * Which parts of the app the device can carry out.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    /**
     * Whether call blocking (block mode, reject way, black and white lists) can act on this
     * device: up to Android 8.1, where an app could still end a ringing call itself.
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
