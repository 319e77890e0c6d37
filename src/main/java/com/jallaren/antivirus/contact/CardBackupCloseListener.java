/*
 * Whatever button it is set on, and whatever its which value, it calls closeActivity on the
 * CardBackupDoing it was built with.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Closes CardBackupDoing from its prompt or message dialogs.
 */
class CardBackupCloseListener implements DialogInterface.OnClickListener {
    private final CardBackupDoing activity;

    CardBackupCloseListener(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.closeActivity();
    }
}
