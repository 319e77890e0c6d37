package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "the service is not available": closes the notice.
 */
class ServiceAlertListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    ServiceAlertListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
