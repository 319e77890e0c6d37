/*
 * On OK in the register-first notice, dismisses the dialog and opens SmsRegistrationActivity from
 * StartActivity.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK on "please register first" (status 5001): opens the SMS registration.
 */
class StartNoticeConfirmListener implements DialogInterface.OnClickListener {
    private final StartActivity activity;

    StartNoticeConfirmListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // StartActivity is not finished here, so it stays beneath the registration screen and
        // shows again when that screen closes.
        activity.startActivity(new Intent(activity, SmsRegistrationActivity.class));
    }
}
