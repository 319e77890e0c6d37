/*
 * On the help dialog's confirm button, dismisses HomeActivity's confirmDialog and then starts the
 * claim guide screen.
 */
package com.melrelix.insurance.activity;

import android.view.View;

/**
 * Help's confirm: opens the claim guide.
 */
class PositiveClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    PositiveClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before leaving, so it is gone when HomeActivity shows again.
        activity.confirmDialog.dismiss();
        activity.startActivity(ClaimProcessActivity.createIntent(activity));
    }
}
