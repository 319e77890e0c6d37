package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The password-found button of ContactAccountSwitch: the reset page in the browser.
 */
class ResetPasswordListener implements View.OnClickListener {
    private final ContactAccountSwitch activity;

    ResetPasswordListener(ContactAccountSwitch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openResetPasswordPage();
    }
}
