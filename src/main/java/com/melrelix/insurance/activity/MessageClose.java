package com.melrelix.insurance.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Ends a message DialogActivity showed: its notification goes away, and so does the screen.
 */
final class MessageClose {
    private MessageClose() {
    }

    static void close(Activity activity, int notificationId) {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
        activity.finish();
    }
}
