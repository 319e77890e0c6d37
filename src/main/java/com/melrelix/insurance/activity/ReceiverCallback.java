package com.melrelix.insurance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrelix.insurance.activation.ActivationConstants;

/**
 * Hears the activation results for a screen and hands the status code to its refresh.
 */
class ReceiverCallback extends BroadcastReceiver {
    private final BaseActivity activity;

    ReceiverCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getStringExtra(ActivationConstants.EXTRA_STATUS);
        if (status != null && !activity.isFinishing()) {
            activity.refresh(status);
        }
    }
}
