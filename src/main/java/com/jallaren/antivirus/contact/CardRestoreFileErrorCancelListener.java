package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Cancel on the unreadable-file message of CardRestoreDoing: closes the screen.
 */
class CardRestoreFileErrorCancelListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreFileErrorCancelListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.closeActivity();
    }
}
