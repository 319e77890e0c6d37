/*
 * Shows a new threshold, held in bytes, as whole megabytes in the row's summary.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

/**
 * A new threshold (in bytes) shows in the row's summary in megabytes.
 */
class ThresholdChangeListener implements Preference.OnPreferenceChangeListener {
    private final TrafficSetting activity;

    ThresholdChangeListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value that is not a Number leaves the summary as it is, but it is still accepted
        // below.
        if (newValue instanceof Number) {
            // Long division truncates: 5767168 bytes (5.5 MB) shows as 5.
            preference.setSummary(activity.getString(R.string.traffic_summary1,
                    ((Number) newValue).longValue() / 1024 / 1024));
        }
        return true;
    }
}
