package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Cancel on the no-card tip of CardBackupDoing: closes the screen.
 */
class CardBackupTipCancelListener implements DialogInterface.OnClickListener {
    private final CardBackupDoing activity;

    CardBackupTipCancelListener(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.closeActivity();
    }
}
