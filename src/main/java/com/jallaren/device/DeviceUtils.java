package com.jallaren.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import memory.MemoryInfo;

/**
 * Device figures and switches the home-screen widget uses.
 */
public abstract class DeviceUtils {

    public static long getAvailableMemory(Context context) {
        return MemoryInfo.getAvailableMemory(context);
    }

    public static long getTotalMemory() {
        return MemoryInfo.getTotalMemory();
    }

    /** Turns Bluetooth on or off; nothing happens on a device without it. */
    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
