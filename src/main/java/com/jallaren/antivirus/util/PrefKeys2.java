package com.jallaren.antivirus.util;

/**
 * Keys of the "cainssoftwarelist" store (SettingsManager.storePrefs), with the names of their
 * NQSPFManager.EnumCainsSoftware twins.
 */
public enum PrefKeys2 {
    air_push_packname,
    tracking_id,
    install_soft_time,
    list_last_safeapp_refresh_time,
    pointsmall_list_last_refresh_time
}
