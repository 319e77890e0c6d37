package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the restore prompt of CardRestoreDoing: starts the restore from the card.
 */
class CardRestoreConfirmListener implements DialogInterface.OnClickListener {
    private final CardRestoreDoing activity;

    CardRestoreConfirmListener(CardRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startRestore();
    }
}
