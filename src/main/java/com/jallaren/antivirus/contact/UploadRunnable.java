package com.jallaren.antivirus.contact;

import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.PreferenceStore;

import java.io.File;

/**
 * Marks the composed backup of ServerBackupDoing final by moving it to the upload name, so only a
 * complete file is ever sent, then sends it; a composed file that is missing fails (34).
 */
class UploadRunnable implements Runnable {
    private final ServerBackupDoing activity;
    private final PreferenceStore prefs;

    UploadRunnable(ServerBackupDoing activity, PreferenceStore prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        File composed = new File(activity.backupPrefix);
        File upload = new File(activity.finalName);
        if (composed.isFile() && composed.renameTo(upload)) {
            UploadFinalRunnable.upload(activity, prefs);
        } else {
            Message msg = Message.obtain();
            msg.what = 12;
            msg.arg1 = 34;
            msg.obj = activity.getString(R.string.backup_file_damage);
            activity.getHandler().sendMessage(msg);
        }
    }
}
