package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "payment succeeded": closes the notice and shows the policy as it is now.
 */
class PaymentAlertListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    PaymentAlertListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.reloadViews();
    }
}
