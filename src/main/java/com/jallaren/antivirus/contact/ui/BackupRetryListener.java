package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Offers the backup again after a damaged one.
 */
class BackupRetryListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupRetryListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dismissDialog();
        activity.prepareBackup();
    }
}
