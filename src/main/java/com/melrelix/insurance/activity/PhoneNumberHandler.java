package com.melrelix.insurance.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.SharedPrefs;

/**
 * Takes the number entered in the phone dialog: keeps it (encrypted) as the user's number,
 * shows it, and binds it to the policy on the server.
 */
abstract class PhoneNumberHandler extends Handler {
    protected final BaseActivity activity;

    PhoneNumberHandler(BaseActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != ConfirmDialog.MSG_PHONE_NUMBER) {
            return;
        }
        String number = (String) msg.obj;
        SharedPrefs prefs = NQSPFManager.getInstance(activity).isPrefs;
        if (!number.equals(prefs.getSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, ""))) {
            prefs.putBoolean(NQSPFManager.EnumIs.is_phonenum_upload, false);
        }
        prefs.putSecureString(NQSPFManager.EnumIs.user_input_phone_crypt, number);
        showNumber();
        ActivationHelper.bindUser(activity, activity.getApplicationContext(), 7);
    }

    /** Shows the kept number on the screen. */
    protected abstract void showNumber();
}
