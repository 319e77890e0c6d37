package com.melrelix.insurance.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

/**
 * Once the bind-phone screen is showing, puts the cursor at the end of the number and brings up
 * the keyboard.
 */
class PhoneHandler extends Handler {
    private final BindPhoneNumberActivity activity;

    PhoneHandler(BindPhoneNumberActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.phoneEdit == null) {
            return;
        }
        activity.phoneEdit.requestFocus();
        activity.phoneEdit.setSelection(activity.phoneEdit.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(activity.phoneEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
