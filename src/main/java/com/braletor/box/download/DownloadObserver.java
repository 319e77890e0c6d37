package com.braletor.box.download;

import android.database.ContentObserver;

/**
 * Wakes the service's worker whenever the download table changes.
 */
class DownloadObserver extends ContentObserver {
    private final DownloadService service;

    DownloadObserver(DownloadService service) {
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.startWorker();
    }
}
