package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * OK in the leave question of QuickContacts: closes the screen.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final QuickContacts activity;

    ConfirmClickListener(QuickContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
