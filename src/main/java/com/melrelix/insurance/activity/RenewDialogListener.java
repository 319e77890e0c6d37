package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on the renewal notice: closes it and shows the policy as it is now.
 */
class RenewDialogListener implements DialogInterface.OnClickListener {
    private final HomeDetailActivity activity;

    RenewDialogListener(HomeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.refreshPolicyInfo();
    }
}
