/*
 * Cancel button of the delete-all dialog: it only dismisses the dialog, and the activity passed in
 * is not kept.
 */
package com.braletor.box.ui.download_manager;

import android.content.DialogInterface;

/**
 * Cancel of the delete-all dialog: closes it.
 */
class DeleteAllCancelListener implements DialogInterface.OnClickListener {

    DeleteAllCancelListener(DownLoadManagerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
