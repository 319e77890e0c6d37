package com.melrelix.insurance.activity;

import android.view.View;

import com.melrelix.insurance.activation.ActivationHelper;

/**
 * Renew, offered while the policy can be renewed: starts renewing it (for this phone, imei).
 */
class RenewOptionListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final String imei;

    RenewOptionListener(HomeActivity activity, String imei) {
        this.activity = activity;
        this.imei = imei;
    }

    @Override
    public void onClick(View v) {
        ActivationHelper.startRenewRequest(activity, activity, 0);
    }
}
