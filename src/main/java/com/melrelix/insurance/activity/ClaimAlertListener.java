/*
 * Closes the "no claim yet" notice shown on the home screen.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "no claim yet": closes the notice.
 */
class ClaimAlertListener implements DialogInterface.OnClickListener {
    private final HomeActivity activity;

    ClaimAlertListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The home screen itself stays open, and nothing else happens on OK.
        dialog.dismiss();
    }
}
