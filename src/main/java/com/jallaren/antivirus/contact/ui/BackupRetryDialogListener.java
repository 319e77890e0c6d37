/*
 * A click dismisses the screen's dialog, then calls prepareBackup; BackupRetryListener makes
 * exactly the same two calls in the same order.
 */
package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Composes a new backup.
 */
class BackupRetryDialogListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupRetryDialogListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dismissDialog();
        activity.prepareBackup();
    }
}
