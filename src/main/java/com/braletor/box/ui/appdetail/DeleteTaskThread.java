package com.braletor.box.ui.appdetail;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.model.DownloadInfo;

import java.io.File;

/**
 * Deletes the view's download: its provider row (the service then drops the task) and the file
 * written so far; then hides the progress row.
 */
class DeleteTaskThread extends Thread {
    private final DownloadProgressView view;

    DeleteTaskThread(DownloadProgressView view) {
        this.view = view;
    }

    @Override
    public void run() {
        DownloadInfo info = view.task.getDownloadInfo();
        if (info != null) {
            view.activity.getContentResolver().delete(DownloadContract.CONTENT_URI, "uri=?",
                    new String[] {String.valueOf(info.getUrl())});
            if (info.storePath != null) {
                File file = new File(info.storePath);
                if (file.isFile()) {
                    file.delete();
                }
            }
            view.task.setDownloadInfo(null);
        }
        view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hide();
            }
        });
    }
}
