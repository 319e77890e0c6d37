package com.jallaren.antivirus.scan;

/**
 * The state of the whole-phone scan as the old result screen (ScanResult) leaves it.
 */
public class ScanStatus {
    /** A whole-phone scan's results are pending; the result screen clears it once shown. */
    public static boolean mGlobal;
}
