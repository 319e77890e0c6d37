/*
 * Each click on the attached view calls dismissDialog on the ServerBackupDoing screen given at
 * construction, and does nothing else.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Closes the current dialog.
 */
class BackupDismissListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupDismissListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dismissDialog();
    }
}
