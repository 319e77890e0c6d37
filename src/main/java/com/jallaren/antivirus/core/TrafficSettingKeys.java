package com.jallaren.antivirus.core;

/**
 * The traffic adjust keys of the "trafficstats" store (AppContext.trafficPrefs), the same
 * entries as the PrefKeys constants of these names.
 */
public enum TrafficSettingKeys {
    auto_adjust_traffic,
    traffic_adjust_succeed,
    traffic_adjust_sms_result,
    traffic_adjust_isbackground
}
