package com.jallaren.antivirus.contact.ui;

import android.os.Message;

import com.jallaren.antivirus.contact.BackupTask;

/**
 * Composes the server backup: every contact as vCard into the screen's backup file. The result
 * (30 with the count, or 34 with the reason) goes to the screen; a cancelled export (25) does not,
 * because the screen cancelled it itself.
 */
class BackupSettingsTask implements Runnable {
    private final ServerBackupDoing activity;

    BackupSettingsTask(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void run() {
        ScreenMessageHandler results = new ScreenMessageHandler() {
            @Override
            void onResult(Message msg) {
                if (msg.arg1 != 25) {
                    activity.onProgressMessage(msg);
                }
            }
        };
        activity.backupTask = new BackupTask(activity.backupName, activity, results, null);
        activity.backupTask.start();
    }
}
