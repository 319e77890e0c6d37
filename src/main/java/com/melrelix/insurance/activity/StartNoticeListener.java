package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "not available in your region" (status 9001): closes the intro screen.
 */
class StartNoticeListener implements DialogInterface.OnClickListener {
    private final StartActivity activity;

    StartNoticeListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
