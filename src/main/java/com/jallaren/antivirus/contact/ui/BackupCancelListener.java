package com.jallaren.antivirus.contact.ui;

import android.content.DialogInterface;

/**
 * The backup screen closes when its progress is cancelled.
 */
class BackupCancelListener implements DialogInterface.OnCancelListener {
    private final ServerBackupDoing activity;

    BackupCancelListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finishBackup();
    }
}
