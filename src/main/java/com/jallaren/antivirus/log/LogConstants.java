package com.jallaren.antivirus.log;

/**
 * Event codes reported through util.EventLogger by the contact, download, real-time scan and
 * virus-forecast code. No numbers are known for them, so each code is its own name, which keeps
 * the reports apart.
 */
public abstract class LogConstants {
    public static final String CONTACT_MAIN_ENTRY = "CONTACT_MAIN_ENTRY";
    public static final String NOTIFICATION_EVENT = "NOTIFICATION_EVENT";
    public static final String REALTIME_SCAN_START = "REALTIME_SCAN_START";
    public static final String REALTIME_VIRUS_FOUND = "REALTIME_VIRUS_FOUND";
    public static final String REALTIME_APP_SCANNED = "REALTIME_APP_SCANNED";
    public static final String PROTECTION_EVENT = "PROTECTION_EVENT";
    public static final String VIRUS_FORECAST_UPDATE = "VIRUS_FORECAST_UPDATE";
}
