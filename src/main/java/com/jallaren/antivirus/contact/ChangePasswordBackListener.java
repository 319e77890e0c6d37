/*
 * Forwards a tap on the back button to ContactAccountChange.closeActivity; the listener keeps only
 * the screen it was built with.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The back button of ContactAccountChange.
 */
class ChangePasswordBackListener implements View.OnClickListener {
    private final ContactAccountChange activity;

    ChangePasswordBackListener(ContactAccountChange activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
