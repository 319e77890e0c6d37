package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The register button of ContactAccountLogin: on to account creation.
 */
class RegisterClickListener implements View.OnClickListener {
    private final ContactAccountLogin activity;

    RegisterClickListener(ContactAccountLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToCreateAccount();
    }
}
