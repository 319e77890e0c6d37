package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * Cancel, or OK on a failure, in the dialogs of ServerBackupDoing: the screen closes.
 */
class DismissListener implements DialogInterface.OnClickListener {
    private final ServerBackupDoing activity;

    DismissListener(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cleanupAndFinish();
    }
}
