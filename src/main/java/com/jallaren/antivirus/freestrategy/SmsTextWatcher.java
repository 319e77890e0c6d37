package com.jallaren.antivirus.freestrategy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the count of characters left in the last SMS part of ContactsToSendSMS up to date.
 */
class SmsTextWatcher implements TextWatcher {
    private final ContactsToSendSMS activity;

    SmsTextWatcher(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateRemainingCount();
    }
}
