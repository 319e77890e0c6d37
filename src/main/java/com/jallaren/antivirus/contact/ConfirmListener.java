package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Yes on the backup question of ServerBackupDoing: the backup starts.
 */
class ConfirmListener implements DialogInterface.OnClickListener {
    private final ServerBackupDoing activity;

    ConfirmListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.beginBackup();
    }
}
