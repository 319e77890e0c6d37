/*
 * Closes the TrafficSetting screen with finish when its title bar's back button is tapped.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

/**
 * The title bar's back button.
 */
class BackClickListener implements View.OnClickListener {
    private final TrafficSetting activity;

    BackClickListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
