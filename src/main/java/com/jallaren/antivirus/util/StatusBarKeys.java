package com.jallaren.antivirus.util;

/**
 * Keys of the "default" store (SettingsManager.defaultPrefs and statusBarPreferences), with the
 * names of their NQSPFManager.EnumDefault twins.
 */
public enum StatusBarKeys {
    status_bar,
    meter_traffic_alert,
    meter_traffic_alert2
}
