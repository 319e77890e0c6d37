/*
 * Forwards a tap on the submit button to ContactAccountChange.submitChange; the screen held since
 * construction does all the work, the listener none.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The submit button of ContactAccountChange.
 */
class ChangePasswordSubmitListener implements View.OnClickListener {
    private final ContactAccountChange activity;

    ChangePasswordSubmitListener(ContactAccountChange activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitChange();
    }
}
