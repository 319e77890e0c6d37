package com.melrelix.insurance.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.ui.dialog.CommonDialog;

/**
 * The SMS registration's outcomes: 1001 the SMS was sent (the sent notice, status 4001),
 * 1002 no SIM or the SMS could not be sent (an error notice), 1003 no registration is needed
 * (the screen closes). The progress dialog goes away in every case.
 */
class SmsRegistrationHandler extends Handler {
    private final SmsRegistrationActivity activity;

    SmsRegistrationHandler(SmsRegistrationActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 1001:
            activity.refresh("4001");
            break;
        case 1002:
            activity.errorDialog = CommonDialog.getBuilder(activity).setTitle(StringRes.prompt_title)
                    .setMessage(StringRes.error_dialog_message).setCancelable(true)
                    .addButton(StringRes.ok, null).create();
            activity.errorDialog.show();
            break;
        case 1003:
            activity.finish();
            break;
        }
    }
}
