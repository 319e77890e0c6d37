package com.jallaren.antivirus.freestrategy;

import android.view.View;

/**
 * The confirm button of QuickContacts: goes on to the SMS with the picked contacts.
 */
class SelectClickListener implements View.OnClickListener {
    private final QuickContacts activity;

    SelectClickListener(QuickContacts activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendSelectedContacts();
    }
}
