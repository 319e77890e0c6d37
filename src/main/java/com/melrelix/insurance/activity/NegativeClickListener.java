/*
 * Dismisses HomeActivity's confirmDialog when its cancel button is clicked; the activity stays
 * open.
 */
package com.melrelix.insurance.activity;

import android.view.View;

/**
 * Help's cancel: closes the dialog.
 */
class NegativeClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    NegativeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is read at click time, so confirmDialog must be set before this runs.
        activity.confirmDialog.dismiss();
    }
}
