/*
 * A click dismisses the ServerBackupDoing screen's current dialog first and only then calls
 * markAutoBackupDone, so the dialog is gone before that call runs.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Turns automatic backup on after the first backup.
 */
class BackupFirstListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupFirstListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dismissDialog();
        activity.markAutoBackupDone();
    }
}
