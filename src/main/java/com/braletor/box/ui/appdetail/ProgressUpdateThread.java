/*
 * On a background thread, looks up the provider row whose uri equals the reported url and copies
 * its fields into a new DownloadInfo. It then posts that to the main thread, where the receiver's
 * progress view shows it through update2. When the query gives no cursor or no row, nothing is
 * posted and the view keeps its last state.
 */
package com.braletor.box.ui.appdetail;

import android.database.Cursor;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.model.DownloadInfo;

/**
 * Reads the reported download's row from the provider off the main thread and shows it in the
 * receiver's progress view.
 */
class ProgressUpdateThread extends Thread {
    private final DownloadProgressView.DownloadReceiver receiver;
    private final String url;
    private final String fullPath;
    private final int speed;

    ProgressUpdateThread(DownloadProgressView.DownloadReceiver receiver, String url, String fullPath, int speed) {
        this.receiver = receiver;
        this.url = url;
        this.fullPath = fullPath;
        this.speed = speed;
    }

    @Override
    public void run() {
        final DownloadProgressView view = receiver.progressView;
        Cursor c = view.activity.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, "uri=?", new String[] {String.valueOf(url)}, null);
        if (c == null) {
            return;
        }
        final DownloadInfo info = new DownloadInfo();
        try {
            if (!c.moveToFirst()) {
                return;
            }
            info.itemId = c.getString(c.getColumnIndexOrThrow("item_id"));
            info.title = c.getString(c.getColumnIndexOrThrow("title"));
            info.uri = url;
            // A path given with the report takes precedence over the stored store_path.
            info.storePath = fullPath != null ? fullPath : c.getString(c.getColumnIndexOrThrow("store_path"));
            info.currentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
            info.totalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
            info.status = c.getInt(c.getColumnIndexOrThrow("current_status"));
            info.controlStatus = c.getInt(c.getColumnIndexOrThrow("control_status"));
        } finally {
            // The cursor is closed before posting, and also on the early return for an empty
            // result.
            c.close();
        }
        view.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // update2 runs on the UI thread because view changes must happen there; info is
                // not written again after the post.
                view.update2(info);
            }
        });
    }
}
