package com.jallaren.antivirus.common;

/**
 * Keys read by the older screens: auto_start_protect and the *_Preference switches of the
 * "default" store (ConfigManager.prefs), and virusDBVer of the "imconfig" store
 * (AppContext.preferences). Each has the name of its NQSPFManager enum twin where there is one.
 */
public enum PreferenceKey {
    auto_start_protect,
    OnStatusBar_Preference,
    AutoSetCPU_Preference,
    SetCPUGov_Preference,
    SetCPURange_Preference,
    virusDBVer
}
