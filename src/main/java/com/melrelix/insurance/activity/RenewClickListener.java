/*
 * A click on the renew view asks ActivationHelper to start a renewal request for HomeActivity.
 */
package com.melrelix.insurance.activity;

import android.view.View;

import com.melrelix.insurance.activation.ActivationHelper;

/**
 * Renew: starts renewing the policy.
 */
class RenewClickListener implements View.OnClickListener {
    private final HomeActivity activity;

    RenewClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // HomeActivity fills both leading arguments and the last is 0, the same call
        // RenewOptionListener makes.
        ActivationHelper.startRenewRequest(activity, activity, 0);
    }
}
