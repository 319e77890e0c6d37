package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The register link of ContactAccountLogin: on to account creation, as the button.
 */
class RegisterLinkClickListener implements View.OnClickListener {
    private final ContactAccountLogin activity;

    RegisterLinkClickListener(ContactAccountLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goToCreateAccount();
    }
}
