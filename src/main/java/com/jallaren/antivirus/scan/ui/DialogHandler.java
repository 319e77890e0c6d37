package com.jallaren.antivirus.scan.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The batch dialog's handler: when the handling thread is done it closes the progress dialog and
 * the screen.
 */
class DialogHandler extends Handler {
    private final BatchProcessingVirusDialog activity;

    DialogHandler(BatchProcessingVirusDialog activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        activity.finish();
    }
}
