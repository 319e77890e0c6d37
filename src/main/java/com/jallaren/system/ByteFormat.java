package com.jallaren.system;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;

/**
 * Byte counts as short text in 1024 steps: format gives the chart's compact "512B", "1.5K", "20M",
 * "1.25G"; formatBytes the longer "512 B", "1.50 KB", "20.00 MB". Negative counts print as 0.
 */
public final class ByteFormat {
    private static final String[] SHORT_UNITS = {"B", "K", "M", "G"};
    private static final String[] LONG_UNITS = {" B", " KB", " MB", " GB"};

    private ByteFormat() {
    }

    public static String format(long bytes) {
        return format(bytes, SHORT_UNITS, "0.##");
    }

    public static String formatBytes(long bytes) {
        return format(bytes, LONG_UNITS, "0.00");
    }

    /** Free memory of the phone in bytes. */
    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    private static String format(long bytes, String[] units, String pattern) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + units[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat(pattern).format(value) + units[unit];
    }
}
