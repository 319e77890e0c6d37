/*
 * Handles OK on the link notice by dismissing the dialog it was handed.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * The link notice's OK: closes it.
 */
class LinkDialogConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The activity argument is ignored; nothing is stored.
     */
    LinkDialogConfirmListener(StartActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
