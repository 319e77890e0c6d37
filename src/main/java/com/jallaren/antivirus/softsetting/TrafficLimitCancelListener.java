package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/**
 * Drops the limit dialog, so the next one shows the saved limit.
 */
class TrafficLimitCancelListener implements DialogInterface.OnClickListener {
    private final TrafficSetting activity;

    TrafficLimitCancelListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(TrafficLimitConfirmListener.DIALOG_LIMIT);
    }
}
