package com.melrelix.insurance.activity;

import android.telephony.SmsManager;
import android.text.TextUtils;

import com.melrelix.insurance.util.Logger;

/**
 * Sends the registration SMS (the screen's number and content) off the main thread and tells
 * the screen's handler: 1001 sent, 1002 it could not be sent.
 */
class SimCheckThread extends Thread {
    private final SmsRegistrationActivity activity;

    SimCheckThread(SmsRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(activity.phoneNumber) || TextUtils.isEmpty(activity.content)) {
            activity.handler.sendEmptyMessage(1002);
            return;
        }
        try {
            SmsManager.getDefault().sendTextMessage(activity.phoneNumber, null, activity.content, null, null);
            activity.handler.sendEmptyMessage(1001);
        } catch (RuntimeException e) {
            Logger.d("SimCheckThread", "registration SMS not sent: " + e);
            activity.handler.sendEmptyMessage(1002);
        }
    }
}
