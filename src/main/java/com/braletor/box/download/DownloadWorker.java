/*
 * Each loop clears service.running under the service's lock and then runs one sync pass. Any
 * setting of running to true during that pass causes another pass. When a check finds running
 * still false, the thread clears service.worker and ends. A sync reads every row of the download
 * table, turns an unknown URI into a new task, updates the task for a known one, and then cancels
 * each task whose URI is no longer in the table.
 */
package com.braletor.box.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;

import java.util.HashSet;

/**
 * Brings the service's tasks in line with the download table, again as long as changes keep
 * coming: a new row becomes a task, a known row updates its task, a task whose row is gone is
 * cancelled.
 */
class DownloadWorker extends Thread {
    private final DownloadService service;

    DownloadWorker(DownloadService service) {
        super("plix-download-worker");
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            // The decision to exit and the clearing of service.worker happen in one block under
            // the service's lock.
            synchronized (service) {
                if (!service.running) {
                    service.worker = null;
                    return;
                }
                service.running = false;
            }
            sync();
        }
    }

    private void sync() {
        Cursor cursor = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, null, null, null);
        if (cursor == null) {
            // A null cursor skips the whole pass, including the cancellation of missing rows.
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Restricted only when the active network is metered and background data restriction is
        // enabled for this app.
        boolean restricted = cm != null && cm.isActiveNetworkMetered()
                && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
        long now = System.currentTimeMillis();
        HashSet<String> uris = new HashSet<String>();
        try {
            int uriColumn = cursor.getColumnIndexOrThrow("uri");
            while (cursor.moveToNext()) {
                String uri = cursor.getString(uriColumn);
                uris.add(uri);
                int index = indexOf(uri);
                if (index < 0) {
                    // A new task goes at the end, at index tasks.size().
                    service.addTaskFromCursor(cursor, service.tasks.size(), true, restricted, now);
                } else {
                    service.updateTaskFromCursor(cursor, index, true, restricted, now);
                }
            }
        } finally {
            cursor.close();
        }
        // Goes from the end, so removing entry i does not shift any entry still to be checked.
        for (int i = service.tasks.size() - 1; i >= 0; i--) {
            if (!uris.contains(((DownloadTask) service.tasks.get(i)).uri)) {
                service.cancelTask(i);
            }
        }
    }

    /**
     * Returns the first task with an equal URI; a task with a null URI never matches.
     */
    private int indexOf(String uri) {
        for (int i = 0; i < service.tasks.size(); i++) {
            String taskUri = ((DownloadTask) service.tasks.get(i)).uri;
            if (taskUri != null && taskUri.equals(uri)) {
                return i;
            }
        }
        return -1;
    }
}
