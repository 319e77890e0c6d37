package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * Cancel in the leave question of QuickContacts: stays on the screen.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    private final QuickContacts activity;

    CancelClickListener(QuickContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
