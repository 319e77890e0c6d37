package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The forgotten-password link of ContactAccountLogin: the reset page in the browser.
 */
class ForgotPasswordClickListener implements View.OnClickListener {
    private final ContactAccountLogin activity;

    ForgotPasswordClickListener(ContactAccountLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openResetPasswordPage();
    }
}
