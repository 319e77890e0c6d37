package com.jallaren.antivirus.contact;

import java.io.File;

/**
 * Starts the backup of CardBackupDoing: the vCard export into the unfinished backup file in the
 * card folder, reporting through the screen's progress dialog.
 */
class CardBackupStartRunnable implements Runnable {
    private final CardBackupDoing activity;

    CardBackupStartRunnable(CardBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        String filePath = new File(activity.cardPath, CardUtils.TEMP_FILE_NAME).getPath();
        activity.backupTask = new BackupTask(filePath, activity, activity.progressHelper.getHandler(), null);
        activity.progressHelper.show();
        activity.backupTask.start();
    }
}
