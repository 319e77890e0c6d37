package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * Cancel in the leave question of ContactsToSendSMS: stays on the screen.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    private final ContactsToSendSMS activity;

    CancelDialogListener(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
