package com.melrelix.insurance.activity;

import android.content.DialogInterface;

import com.melrelix.insurance.appprotocol.AppProtocolClient;

/**
 * Accepting a message: the acceptance (the message's action command) goes to the server, and the
 * message ends.
 */
class MessageConfirmListener implements DialogInterface.OnClickListener {
    private final DialogActivity activity;
    private final int notificationId;
    private final int actionCode;

    MessageConfirmListener(DialogActivity activity, int notificationId, int actionCode, int messageId) {
        this.activity = activity;
        this.notificationId = notificationId;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppProtocolClient.request(activity, activity.getApplicationContext(), actionCode, 0, false);
        MessageClose.close(activity, notificationId);
    }
}
