package com.jallaren.antivirus.util;

/**
 * Sizes as the traffic settings show them.
 */
public final class SizeFormat {
    private SizeFormat() {
    }

    /** Whole megabytes, rounded down: 31457280 bytes give 30. */
    public static long toMegabytes(long bytes) {
        return bytes / 1024 / 1024;
    }
}
