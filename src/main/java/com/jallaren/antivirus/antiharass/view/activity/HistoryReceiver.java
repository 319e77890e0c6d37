package com.jallaren.antivirus.antiharass.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads BlockSMSHistoryActivity when the blocking data changed (insert, delete, refresh). A
 * change that comes while a load runs is kept for when it ends.
 */
class HistoryReceiver extends BroadcastReceiver {

    private final BlockSMSHistoryActivity activity;

    HistoryReceiver(BlockSMSHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.loadTask != null) {
            activity.hasPendingLoad = true;
        } else {
            activity.loadHistory();
        }
    }
}
