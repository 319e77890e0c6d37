/*
 * Cancelling the uninstall progress dialog unposts the pending update task and closes the dialog.
 */
package com.jallaren.antivirus.uninstall;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog drops the pending uninstall.
 */
class CancelListener implements DialogInterface.OnCancelListener {
    private final UninstallProtectActivity activity;

    CancelListener(UninstallProtectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a post still waiting in the handler is dropped; a task already run is unaffected.
        activity.handler.removeCallbacks(activity.updateTask);
        activity.dismissProgress();
    }
}
