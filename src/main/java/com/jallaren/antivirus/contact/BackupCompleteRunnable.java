package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;

/**
 * The server took the backup of ServerBackupDoing: the progress closes and the success dialog (30)
 * tells how many contacts went up; its OK goes on to the first-backup question.
 */
class BackupCompleteRunnable implements Runnable {
    private final ServerBackupDoing activity;

    BackupCompleteRunnable(ServerBackupDoing activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressHelper != null) {
            activity.progressHelper.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        ServerBackupDoing.dialogMessage = activity.getString(R.string.label_network_backup_sms_message,
                activity.backupCount);
        activity.showDialog(30);
    }
}
