/*
 * When a message dialog is cancelled, MessageClose cancels its notification and finishes the
 * DialogActivity, and nothing goes to the server.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * Cancelling a message (back): ends it.
 */
class MessageCancelListener implements DialogInterface.OnCancelListener {
    private final DialogActivity activity;
    private final int notificationId;

    MessageCancelListener(DialogActivity activity, int notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This is the same ending MessageDeclineListener gives, so backing out acts like
        // declining.
        MessageClose.close(activity, notificationId);
    }
}
