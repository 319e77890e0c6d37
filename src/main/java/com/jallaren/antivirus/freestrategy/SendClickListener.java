/*
 * Sends one SMS text to the picked contacts from selectedOffset onward and then moves the offset
 * to the end, so a second press reaches only contacts added since.
 */
package com.jallaren.antivirus.freestrategy;

import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;

import java.util.ArrayList;

/**
 * Send on ContactsToSendSMS: the message and its suffix go by SMS to every picked contact not yet
 * sent to; those then count as sent (selectedOffset).
 */
class SendClickListener implements View.OnClickListener {
    private final ContactsToSendSMS activity;

    SendClickListener(ContactsToSendSMS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.messageEditText.getText().toString() + activity.suffixView.getText().toString();
        SmsManager smsManager = SmsManager.getDefault();
        // The text is split into parts once, and each recipient gets the same multipart message.
        ArrayList<String> parts = smsManager.divideMessage(text);
        int sent = 0;
        for (int i = activity.selectedOffset; i < activity.selectedNumbers.size(); i++) {
            String number = (String) activity.selectedNumbers.get(i);
            // Null or empty numbers are skipped and not counted, so the toast reports only
            // messages handed to the SMS manager.
            if (number != null && number.length() > 0) {
                smsManager.sendMultipartTextMessage(number, null, parts, null, null);
                sent++;
            }
        }
        // The offset moves past skipped numbers too, so they are not tried again.
        activity.selectedOffset = activity.selectedNumbers.size();
        activity.updateSendButtonState();
        Toast.makeText(activity, activity.getString(R.string.strSmsSent, sent), Toast.LENGTH_SHORT).show();
    }
}
