package com.jallaren.antivirus.util;

/**
 * Keys of the "jallaren" store (SettingsManager.prefs and its other names), with the names of
 * their NQSPFManager.EnumJallaRen twins. cardcharge_vippammenturl and show_privacy_prompt have no
 * twin.
 */
public enum PrefKeys4 {
    cardactivate,
    cardchargenumber,
    cardchargesuccess,
    cardcharge_vippammenturl,
    cardcharge_zxingcode,
    next_dialycheck_time,
    last_dialycheck_time,
    isMainAlert,
    appsize,
    show_privacy_prompt
}
