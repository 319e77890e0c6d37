package com.melrelix.insurance.activity;

import android.view.View;

/**
 * Staying to bind a number: closes the dialog.
 */
class PhoneCancelListener implements View.OnClickListener {
    private final BindPhoneNumberActivity activity;

    PhoneCancelListener(BindPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
    }
}
