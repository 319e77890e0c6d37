/*
 * Closes the start screen's help dialog and leaves the start screen as it is.
 */
package com.melrelix.insurance.activity;

import android.view.View;

/**
 * The help dialog's cancel: closes it.
 */
class FirstDialogCancelListener implements View.OnClickListener {
    private final StartActivity activity;

    FirstDialogCancelListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is taken from the screen at click time, so confirmDialog must already be set.
        activity.confirmDialog.dismiss();
    }
}
