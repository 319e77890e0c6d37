package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/**
 * Drops the used-traffic dialog, so the next one shows the current figure.
 */
class UsedTrafficCancelListener implements DialogInterface.OnClickListener {
    private final TrafficSetting activity;

    UsedTrafficCancelListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(AutoAdjustClickListener.DIALOG_USED_TRAFFIC);
    }
}
