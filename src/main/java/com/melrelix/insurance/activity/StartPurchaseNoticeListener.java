package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * OK on "the purchase is not available" (status 13001): closes the notice.
 */
class StartPurchaseNoticeListener implements DialogInterface.OnClickListener {
    StartPurchaseNoticeListener(StartActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
