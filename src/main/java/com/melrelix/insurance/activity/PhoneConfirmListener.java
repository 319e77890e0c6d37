package com.melrelix.insurance.activity;

import android.view.View;

/**
 * Leaving without binding a number: closes the dialog and the screen.
 */
class PhoneConfirmListener implements View.OnClickListener {
    private final BindPhoneNumberActivity activity;

    PhoneConfirmListener(BindPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        activity.finish();
    }
}
