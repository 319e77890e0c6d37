package com.melrelix.insurance.device;

import android.content.Context;

import com.melrelix.insurance.util.NQSPFManager;

/**
 * The device's id with the insurance server.
 */
public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    /**
     * The id the server gave this device when it was activated (the uid kept in the device
     * preferences); empty while the device is not activated.
     */
    public static String getDeviceId(Context context) {
        return NQSPFManager.getInstance(context).deviceInfoPrefs.getString(NQSPFManager.EnumJallaRen.uid, "");
    }
}
