package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

/**
 * OK on the restore question, or on the cancelled restore, of ServerRestoreDoing: the restore
 * (again) asks the server for the backup.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    private final ServerRestoreDoing activity;

    PositiveClickListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startUploadRequest();
    }
}
