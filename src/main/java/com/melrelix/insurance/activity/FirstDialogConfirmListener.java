/*
 * Closes the start screen's help dialog and opens the policy provisions screen.
 */
package com.melrelix.insurance.activity;

import android.view.View;

/**
 * The help dialog's confirm: opens the policy provisions.
 */
class FirstDialogConfirmListener implements View.OnClickListener {
    private final StartActivity activity;

    FirstDialogConfirmListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so that it is not still showing on the start screen when
        // the user comes back from the provisions.
        activity.confirmDialog.dismiss();
        activity.startActivity(PolicyProvisionsActivity.createIntent(activity));
    }
}
