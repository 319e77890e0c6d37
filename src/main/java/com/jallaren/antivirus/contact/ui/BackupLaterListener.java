package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Leaves automatic backup off and closes the screen.
 */
class BackupLaterListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupLaterListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishBackup();
    }
}
