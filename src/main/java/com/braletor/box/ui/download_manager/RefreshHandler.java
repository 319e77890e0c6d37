/*
 * Bound to the main looper, so a message sent from any thread runs refreshAdapter on the UI
 * thread; message codes other than 0 are ignored.
 */
package com.braletor.box.ui.download_manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * On the main thread, message 0 refreshes the download manager's list.
 */
class RefreshHandler extends Handler {
    private final DownLoadManagerActivity activity;

    RefreshHandler(DownLoadManagerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.refreshAdapter();
        }
    }
}
