package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/**
 * Drops the transparency dialog, so the next one starts from the saved value.
 */
class AlphaCancelListener implements DialogInterface.OnClickListener {
    private final TrafficSetting activity;

    AlphaCancelListener(TrafficSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.removeDialog(AlphaConfirmListener.DIALOG_ALPHA);
    }
}
