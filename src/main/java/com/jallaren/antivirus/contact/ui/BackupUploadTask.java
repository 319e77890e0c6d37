package com.jallaren.antivirus.contact.ui;

import android.os.Message;

import com.jallaren.antivirus.R;

import java.io.File;

/**
 * Marks the composed backup final by moving it to the upload name, so only a complete file is
 * ever sent, then has the screen send it.
 */
class BackupUploadTask implements Runnable {
    private final ServerBackupDoing activity;

    BackupUploadTask(ServerBackupDoing activity) {
        this.activity = activity;
    }

    public void run() {
        File composed = new File(activity.backupName);
        File upload = new File(activity.uploadFileName);
        final boolean moved = composed.isFile() && composed.renameTo(upload);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (moved) {
                    activity.scheduleUpload();
                } else {
                    Message msg = Message.obtain();
                    msg.what = 12;
                    msg.arg1 = 34;
                    msg.obj = activity.getString(R.string.backup_file_damage);
                    activity.onProgressMessage(msg);
                }
            }
        });
    }
}
