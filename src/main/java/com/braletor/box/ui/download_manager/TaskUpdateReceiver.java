/*
 * Any broadcast received, whatever the intent holds, becomes message 0 on the activity's handler,
 * so the list refresh runs on the handler's thread, not here.
 */
package com.braletor.box.ui.download_manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the download manager's list when a download reports.
 */
class TaskUpdateReceiver extends BroadcastReceiver {
    private final DownLoadManagerActivity activity;

    TaskUpdateReceiver(DownLoadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.handler.sendEmptyMessage(0);
    }
}
