package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Back on the restore-done message of CardRestoreDoing: closes the screen.
 */
class CardRestoreBackListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreBackListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeActivity();
    }
}
