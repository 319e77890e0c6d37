package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "renewal is not available": closes the notice.
 */
class RenewAlertListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    RenewAlertListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
