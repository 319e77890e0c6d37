package com.jallaren.antivirus.util;

import java.io.File;

/**
 * Finds storage cards from the mount paths the system publishes in the EXTERNAL_STORAGE and
 * SECONDARY_STORAGE environment variables (the latter a ':'-separated list).
 */
public class SdcardManager {
    private static SdcardManager instance;

    public static synchronized SdcardManager getInstance() {
        if (instance == null) {
            instance = new SdcardManager();
        }
        return instance;
    }

    /** The first of the published paths that is a readable folder, or null when none is. */
    public SdcardInfo getDefaultSdcard() {
        return findCard(System.getenv("EXTERNAL_STORAGE"), System.getenv("SECONDARY_STORAGE"));
    }

    static SdcardInfo findCard(String primary, String secondary) {
        String all = (primary == null ? "" : primary) + ":" + (secondary == null ? "" : secondary);
        for (String path : all.split(":")) {
            if (path.length() > 0) {
                File dir = new File(path);
                if (dir.isDirectory() && dir.canRead()) {
                    return new SdcardInfo(path);
                }
            }
        }
        return null;
    }
}
