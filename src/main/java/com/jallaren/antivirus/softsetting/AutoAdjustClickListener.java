package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.trafficmonitor.ui.TrafficLimitPrompt;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

/**
 * The adjust row: with a carrier number saved, the used traffic is queried from the carrier by
 * SMS; without one it is entered by hand.
 */
class AutoAdjustClickListener implements Preference.OnPreferenceClickListener {
    /** The used-traffic dialog of TrafficSetting. */
    static final int DIALOG_USED_TRAFFIC = 2131231279;

    private final TrafficSetting activity;

    AutoAdjustClickListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String number = NQSPFManager.getInstance(activity).trafficStatsPrefs
                .getString(EnumTrafficStats.traffic_adjust_number_set_by_user, "");
        if (number.trim().length() == 0) {
            activity.showDialog(DIALOG_USED_TRAFFIC);
        } else {
            activity.startService(TrafficLimitPrompt.queryIntent(activity, false));
        }
        return true;
    }
}
