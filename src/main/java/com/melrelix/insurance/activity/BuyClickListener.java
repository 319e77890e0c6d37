package com.melrelix.insurance.activity;

import android.view.View;

import com.melrelix.insurance.activation.ActivationHelper;

/**
 * Buy, offered once the policy has ended: starts buying a new one (for this phone, imei).
 */
class BuyClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final String imei;

    BuyClickListener(HomeActivity activity, String imei) {
        this.activity = activity;
        this.imei = imei;
    }

    @Override
    public void onClick(View v) {
        ActivationHelper.startFlow(activity, activity, 1);
    }
}
