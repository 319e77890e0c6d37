package com.jallaren.antivirus.util;

/**
 * Keys of the "trafficstats" store (SettingsManager.trafficPrefs). The first ones have the names
 * of their NQSPFManager.EnumTrafficStats twins; the traffic adjust ones are kept only here. The
 * monthly payment keys at the end belong to the "pay" store (AppContext.prefsStore).
 */
public enum PrefKeys {
    switch_on,
    traffic_limit,
    bar_alpha,
    over_notify,
    traffic_notify_threshold,
    auto_adjust_traffic,
    traffic_adjust_succeed,
    traffic_adjust_sms_result,
    traffic_adjust_isbackground,
    prompt,
    freeStrategy,
    monthPayYesID,
    monthPayNoID,
    currentOptionId
}
