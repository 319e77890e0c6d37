package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the backup prompt of CardBackupDoing: starts the backup to the card.
 */
class CardBackupConfirmListener implements DialogInterface.OnClickListener {
    private final CardBackupDoing activity;

    CardBackupConfirmListener(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startBackup();
    }
}
