package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the success dialog of ServerBackupDoing: on to the first-backup question.
 */
class OkListener implements DialogInterface.OnClickListener {
    private final ServerBackupDoing activity;

    OkListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkFirstBackup();
    }
}
