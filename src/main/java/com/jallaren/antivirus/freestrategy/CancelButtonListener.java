package com.jallaren.antivirus.freestrategy;

import android.view.View;

/**
 * The cancel button of QuickContacts: asks, as Back does, before leaving.
 */
class CancelButtonListener implements View.OnClickListener {
    private final QuickContacts activity;

    CancelButtonListener(QuickContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(com.jallaren.antivirus.R.string.strExitConfirm);
    }
}
