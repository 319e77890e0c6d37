/*
 * One listener serves two screens: each constructor sets its own screen field and leaves the other
 * null, and onClick calls login or submitLogin on whichever one is set.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The login button of ContactAccountLogin and of ContactAccountSwitch.
 */
class LoginClickListener implements View.OnClickListener {
    private final ContactAccountLogin loginScreen;
    private final ContactAccountSwitch switchScreen;

    LoginClickListener(ContactAccountLogin activity) {
        loginScreen = activity;
        switchScreen = null;
    }

    LoginClickListener(ContactAccountSwitch activity) {
        loginScreen = null;
        switchScreen = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check alone picks the screen; no other state is read.
        if (loginScreen != null) {
            loginScreen.login();
        } else {
            switchScreen.submitLogin();
        }
    }
}
