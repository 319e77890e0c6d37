/*
 * Hands the current state of ContactsToSendSMS back to a new QuickContacts screen through intent
 * extras and then closes this screen.
 */
package com.jallaren.antivirus.freestrategy;

import android.content.Intent;
import android.view.View;

/**
 * Back to QuickContacts from ContactsToSendSMS, with the picks and the texts, to change the picks.
 */
class BackClickListener implements View.OnClickListener {
    private final ContactsToSendSMS activity;

    BackClickListener(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QuickContacts.class);
        intent.putStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER", activity.selectedNumbers);
        intent.putStringArrayListExtra("com.jallaren.antivirus.SELECTED_CONTACTS_NAME", activity.selectedNames);
        intent.putExtra("com.jallaren.antivirus.SMS_COUNT", activity.smsCount);
        // The prefix is read from the edit box at the moment of the tap, so text typed here goes
        // along; the suffix goes back unchanged.
        intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX", activity.messageEditText.getText().toString());
        intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX", activity.suffix);
        activity.startActivity(intent);
        // Calling finish() after startActivity removes this screen, so Back on QuickContacts does
        // not return here.
        activity.finish();
    }
}
