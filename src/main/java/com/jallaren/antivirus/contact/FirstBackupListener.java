/*
 * Forwards the press to ServerBackupDoing.enableAutoBackupAndExit; the dialog and the button index
 * are ignored, so any button wired to this listener acts the same.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * The auto-backup button of the first-backup question of ServerBackupDoing.
 */
class FirstBackupListener implements DialogInterface.OnClickListener {
    private final ServerBackupDoing activity;

    FirstBackupListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.enableAutoBackupAndExit();
    }
}
