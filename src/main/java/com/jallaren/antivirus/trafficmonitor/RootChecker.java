package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

import java.io.File;

/**
 * Whether the device is rooted (the firewall and the over-limit network cut need su), and the
 * traffic limit settings read with it.
 */
public abstract class RootChecker {
    /** Folders an su binary is commonly installed in, besides those on the PATH. */
    static final String[] SU_DIRS = {"/system/bin", "/system/xbin", "/sbin", "/system/sbin",
            "/vendor/bin", "/su/bin", "/data/local/xbin", "/data/local/bin"};

    /** Default warning threshold when none is stored: 5 MB left. */
    static final long DEFAULT_NOTIFY_THRESHOLD = 5L * 1024 * 1024;

    /** Default monthly limit when none is stored: 30 MB. */
    static final long DEFAULT_LIMIT = 30L * 1024 * 1024;

    private static Boolean rooted;

    /** Looked up once per process, since list rows ask for every item. */
    public static synchronized boolean hasRoot() {
        if (rooted == null) {
            rooted = findSu(System.getenv("PATH"), SU_DIRS);
        }
        return rooted;
    }

    public static boolean isRooted() {
        return hasRoot();
    }

    /** Cutting the network when the limit is passed needs root. */
    public static boolean isSupported() {
        return hasRoot();
    }

    /**
     * True when an "su" file exists in one of the PATH entries (separated by ':'; empty entries
     * are skipped) or in one of the extra folders.
     */
    static boolean findSu(String path, String[] extraDirs) {
        if (path != null) {
            for (String dir : path.split(":")) {
                if (dir.length() > 0 && new File(dir, "su").exists()) {
                    return true;
                }
            }
        }
        for (String dir : extraDirs) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Bytes left under the limit at which the user is warned. */
    public static long getNotifyThreshold(Context context) {
        return NQSPFManager.getInstance(context).trafficStatsPrefs
                .getLong(EnumTrafficStats.traffic_notify_threshold, DEFAULT_NOTIFY_THRESHOLD);
    }

    /** The monthly traffic limit in bytes. */
    public static long getTrafficLimit(Context context) {
        return NQSPFManager.getInstance(context).trafficStatsPrefs
                .getLong(EnumTrafficStats.traffic_limit, DEFAULT_LIMIT);
    }

    /** A limit of zero means none is set. */
    public static boolean isLimitSet(Context context) {
        return getTrafficLimit(context) > 0;
    }
}
