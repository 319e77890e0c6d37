/*
 * Forwards a tap on the register button to ContactAccountSwitch.openCreateAccount; the listener
 * holds only the screen given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The register button of ContactAccountSwitch.
 */
class CreateAccountListener implements View.OnClickListener {
    private final ContactAccountSwitch activity;

    CreateAccountListener(ContactAccountSwitch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openCreateAccount();
    }
}
