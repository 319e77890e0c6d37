package com.jallaren.antivirus.freestrategy;

import android.view.View;
import android.widget.Toast;

/**
 * A tap on a contact of ContactsToSendSMS (the row's id is its index): shows the number the SMS
 * goes to.
 */
class ContactItemClickListener implements View.OnClickListener {
    private final ContactsToSendSMS activity;

    ContactItemClickListener(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (index >= 0 && index < activity.selectedNumbers.size()) {
            Toast.makeText(activity, activity.selectedNames.get(index) + ": "
                    + activity.selectedNumbers.get(index), Toast.LENGTH_SHORT).show();
        }
    }
}
