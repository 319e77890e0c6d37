package com.melrelix.insurance.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Puts the cut e-mail text (the "email" data) back into the field, cursor at its end.
 */
class BindEmailHandler extends Handler {
    private final BindEmailActivity activity;

    BindEmailHandler(BindEmailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String email = msg.getData().getString("email");
        if (email != null) {
            activity.emailEdit.setText(email);
            activity.emailEdit.setSelection(email.length());
        }
    }
}
