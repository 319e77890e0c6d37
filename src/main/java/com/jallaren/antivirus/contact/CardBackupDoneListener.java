package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the backup-done message of CardBackupDoing: closes the screen.
 */
class CardBackupDoneListener implements DialogInterface.OnClickListener {
    private final CardBackupDoing activity;

    CardBackupDoneListener(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissAndFinish();
    }
}
