/*
 * Declining a message makes MessageClose cancel its notification and finish the DialogActivity;
 * unlike MessageConfirmListener, no command goes to the server.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * Declining a message: ends it, nothing is sent.
 */
class MessageDeclineListener implements DialogInterface.OnClickListener {
    private final DialogActivity activity;
    /**
     * This id is handed to NotificationManager.cancel, so it must match the id the message was
     * posted with.
     */
    private final int notificationId;

    MessageDeclineListener(DialogActivity activity, int notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MessageClose.close(activity, notificationId);
    }
}
