package com.jallaren.antivirus.contact.ui;

import android.content.DialogInterface;

/**
 * The restore screen closes when its dialog is cancelled.
 */
class RestoreCancelListener implements DialogInterface.OnCancelListener {
    private final ServerRestoreDoing activity;

    RestoreCancelListener(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        activity.finishRestore();
    }
}
