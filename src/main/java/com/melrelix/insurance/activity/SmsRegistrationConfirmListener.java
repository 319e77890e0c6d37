package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "the registration SMS has been sent": closes the registration screen.
 */
class SmsRegistrationConfirmListener implements DialogInterface.OnClickListener {
    private final SmsRegistrationActivity activity;

    SmsRegistrationConfirmListener(SmsRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
