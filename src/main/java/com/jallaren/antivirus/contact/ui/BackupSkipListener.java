package com.jallaren.antivirus.contact.ui;

import android.view.View;

/**
 * Sends the composed backup again after the server could not be reached.
 */
class BackupSkipListener implements View.OnClickListener {
    private final ServerBackupDoing activity;

    BackupSkipListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.dismissDialog();
        activity.scheduleUpload();
    }
}
