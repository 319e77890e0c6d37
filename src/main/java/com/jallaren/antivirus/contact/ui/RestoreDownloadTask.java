package com.jallaren.antivirus.contact.ui;

import android.os.Message;

import com.jallaren.antivirus.R;

import java.io.File;

/**
 * Marks the downloaded backup final by moving it to the screen's download path, so only a
 * complete file is restored, then has the screen restore it (43); a missing download fails (27).
 */
class RestoreDownloadTask implements Runnable {
    private final ServerRestoreDoing activity;
    private final String downloadedPath;

    RestoreDownloadTask(ServerRestoreDoing activity, String downloadedPath) {
        this.activity = activity;
        this.downloadedPath = downloadedPath;
    }

    public void run() {
        File downloaded = new File(downloadedPath);
        File target = new File(activity.downloadPath);
        final boolean moved = downloaded.isFile() && downloaded.renameTo(target);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 12;
                if (moved) {
                    msg.arg1 = 43;
                } else {
                    msg.arg1 = 27;
                    msg.obj = activity.getString(R.string.restore_file_damage);
                }
                activity.onProgressMessage(msg);
            }
        });
    }
}
