/*
 * Each click calls finishBackup on the ServerBackupDoing screen given at construction, the same
 * call BackupLaterListener and BackupStartListener make.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Closes the backup screen.
 */
class BackupOkListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupOkListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishBackup();
    }
}
