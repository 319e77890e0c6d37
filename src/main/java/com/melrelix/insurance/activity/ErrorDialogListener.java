/*
 * Closes the error notice on the home detail screen.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on the error notice: closes it.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final HomeDetailActivity activity;

    ErrorDialogListener(HomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the notice goes, the detail screen stays open, and nothing is retried.
        dialog.dismiss();
    }
}
