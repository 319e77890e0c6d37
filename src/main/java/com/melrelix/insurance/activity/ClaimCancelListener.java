/*
 * Closes the claim screen's report-a-loss dialog without calling customer service.
 */
package com.melrelix.insurance.activity;

import android.view.View;

/**
 * Not reporting a loss: closes the dialog.
 */
class ClaimCancelListener implements View.OnClickListener {
    private final ClaimProcessActivity activity;

    ClaimCancelListener(ClaimProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read from the screen at click time, so confirmDialog must be set by then.
        activity.confirmDialog.dismiss();
    }
}
