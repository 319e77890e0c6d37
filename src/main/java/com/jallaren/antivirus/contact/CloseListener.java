package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * The back text of ContactAccountSwitch: closes the screen.
 */
class CloseListener implements View.OnClickListener {
    private final ContactAccountSwitch activity;

    CloseListener(ContactAccountSwitch activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeScreen();
    }
}
