package com.jallaren.antivirus.contact.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a contact task's result messages (what 12) to a server screen's handleMessage on the main
 * thread. The task's own progress messages (what 6, 8, 9) stay out: the screens show the transfer
 * progress, not the vCard's.
 */
abstract class ScreenMessageHandler extends Handler {
    ScreenMessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 12) {
            onResult(Message.obtain(msg));
        }
    }

    abstract void onResult(Message msg);
}
