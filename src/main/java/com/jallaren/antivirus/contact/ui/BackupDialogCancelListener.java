package com.jallaren.antivirus.contact.ui;

import android.content.DialogInterface;

/**
 * The backup screen closes when its dialog is cancelled.
 */
class BackupDialogCancelListener implements DialogInterface.OnCancelListener {
    private final ServerBackupDoing activity;

    BackupDialogCancelListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finishBackup();
    }
}
