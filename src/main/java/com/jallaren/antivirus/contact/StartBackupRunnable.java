package com.jallaren.antivirus.contact;

/**
 * Starts the server backup of ServerBackupDoing: every contact as vCard into the backup file,
 * reporting through the screen's progress dialog (30 with the count when composed).
 */
class StartBackupRunnable implements Runnable {
    private final ServerBackupDoing activity;

    StartBackupRunnable(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.taskWorker = new BackupTask(activity.backupPrefix, activity,
                activity.progressHelper.getHandler(), null);
        activity.progressHelper.show();
        activity.taskWorker.start();
    }
}
