package com.jallaren.antivirus.ui.dialog;

import android.content.Context;

import app.dialog.ProgressDialog;

/**
 * Waiting dialog that also tells a RespListener when it is cancelled.
 */
public class ProgressDialog2 extends ProgressDialog {

    private RespListener respListener;

    public ProgressDialog2(Context context) {
        super(context);
    }

    public ProgressDialog2(Context context, String message, boolean cancelable) {
        super(context, message, cancelable);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setRespListener(RespListener listener) {
        this.respListener = listener;
    }

    /**
     * Back (when cancelable) and an explicit cancel both end here.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (respListener != null) {
            respListener.onRespCancel();
        }
    }
}
