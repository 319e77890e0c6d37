package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the no-card tip of CardBackupDoing: looks for the card again.
 */
class CardBackupTipConfirmListener implements DialogInterface.OnClickListener {
    private final CardBackupDoing activity;

    CardBackupTipConfirmListener(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startBackup();
    }
}
