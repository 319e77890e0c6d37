package com.jallaren.antivirus.trafficmonitor.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The hint activity has no other content, so it closes with its dialog.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;

    DismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
