/*
 * The close button of a web message dialog ends the message: MessageClose cancels the
 * notification, then finishes the DialogActivity.
 */
package com.melrelix.insurance.activity;

import android.content.DialogInterface;

/**
 * The close button of a message: ends it.
 */
class WebDialogConfirmListener implements DialogInterface.OnClickListener {
    private final DialogActivity activity;
    private final int notificationId;

    WebDialogConfirmListener(DialogActivity activity, int notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener closes the message.
        MessageClose.close(activity, notificationId);
    }
}
