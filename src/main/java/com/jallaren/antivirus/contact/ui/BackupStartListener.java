/*
 * A click only calls finishBackup on the ServerBackupDoing screen given at construction, the same
 * call BackupOkListener makes.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Closes the backup screen after a backup.
 */
class BackupStartListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupStartListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishBackup();
    }
}
