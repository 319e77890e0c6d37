/*
 * OK button of the delete-all dialog: it hands the work to the activity's clearAll and ignores the
 * dialog and the button index.
 */
package com.braletor.box.ui.download_manager;

import android.content.DialogInterface;

/**
 * OK of the delete-all dialog: removes every task.
 */
class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    private final DownLoadManagerActivity activity;

    DeleteAllConfirmListener(DownLoadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearAll();
    }
}
