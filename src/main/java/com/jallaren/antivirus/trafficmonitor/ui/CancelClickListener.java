package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.view.View;

/**
 * The background hint's cancel button: closes the hint without a query.
 */
class CancelClickListener implements View.OnClickListener {
    private final Activity activity;

    CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
