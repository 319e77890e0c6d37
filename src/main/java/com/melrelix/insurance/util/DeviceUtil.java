package com.melrelix.insurance.util;

import android.os.Build;

/**
 * Facts about the device the insurance screens run on.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
