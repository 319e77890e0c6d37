/*
 * Cancel button of the single-task delete dialog: it dismisses the dialog and ignores the activity
 * it is given.
 */
package com.braletor.box.ui.download_manager;

import android.content.DialogInterface;

/**
 * Cancel of the delete dialog: closes it.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(DownLoadManagerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
