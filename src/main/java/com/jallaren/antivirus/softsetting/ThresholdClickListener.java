/*
 * Opens TrafficSetting's threshold dialog when the threshold row is tapped.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

/**
 * The threshold row opens the threshold dialog.
 */
class ThresholdClickListener implements Preference.OnPreferenceClickListener {
    /**
     * The id passed to showDialog, which has the activity's onCreateDialog build the dialog the
     * first time.
     */
    static final int DIALOG_THRESHOLD = 2131231173;

    private final TrafficSetting activity;

    ThresholdClickListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showDialog(DIALOG_THRESHOLD);
        return true;
    }
}
