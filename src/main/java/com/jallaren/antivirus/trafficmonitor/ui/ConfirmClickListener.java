package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.view.View;

/**
 * The background hint's confirm button: the carrier query runs in the background, and the hint
 * closes.
 */
class ConfirmClickListener implements View.OnClickListener {
    private final Activity activity;

    ConfirmClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startService(TrafficLimitPrompt.queryIntent(activity, true));
        activity.finish();
    }
}
