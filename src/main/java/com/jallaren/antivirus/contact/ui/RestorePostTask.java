package com.jallaren.antivirus.contact.ui;

import android.os.Message;

import com.jallaren.antivirus.contact.RestoreTask;

/**
 * Writes the downloaded backup into the phone's contacts; the result (30 with the count, 25, or
 * 35 with the reason) goes to the screen.
 */
class RestorePostTask implements Runnable {
    private final ServerRestoreDoing activity;

    RestorePostTask(ServerRestoreDoing activity) {
        this.activity = activity;
    }

    public void run() {
        ScreenMessageHandler results = new ScreenMessageHandler() {
            @Override
            void onResult(Message msg) {
                activity.onProgressMessage(msg);
            }
        };
        activity.restoreTask = new RestoreTask(activity.downloadPath, activity, results, null);
        activity.restoreTask.start();
    }
}
