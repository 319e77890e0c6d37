package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * OK in the leave question of ContactsToSendSMS: closes the screen.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private final ContactsToSendSMS activity;

    ConfirmDialogListener(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
