package com.jallaren.antivirus.common;

/**
 * Values of the "showWhat" extra of the old scan result screen (scan.ScanResult): which scan's
 * results it shows. 0, the default, is the scan screen's.
 */
public class CommonKeys {
    /** The app manager's scan (PackageInstalledActivity's holders). */
    public static final int SHOW_LOCAL_SCAN_RESULT = 1;
    /** The background scan (BackgroundScanHandler's holders). */
    public static final int SHOW_CLOUD_SCAN_RESULT = 2;
}
