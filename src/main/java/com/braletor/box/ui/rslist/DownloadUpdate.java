/*
 * Holds one download's sizes, path, names, ids, url and status, tied to the observer it was made
 * for. The short constructor leaves every other field zero or null, and neither constructor sets
 * status.
 */
package com.braletor.box.ui.rslist;

/**
 * One download's state as a provider row or an update broadcast gives it.
 */
class DownloadUpdate {
    final DownloadObersver observer;
    long totalSize;
    long downloadedSize;
    String fullPath;
    String title;
    String filenameHint;
    String itemId;
    String url;
    int status;

    DownloadUpdate(DownloadObersver observer) {
        this.observer = observer;
    }

    DownloadUpdate(DownloadObersver observer, long totalSize, long downloadedSize, String fullPath,
            String title, String filenameHint, String itemId, String url) {
        this.observer = observer;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.fullPath = fullPath;
        this.title = title;
        this.filenameHint = filenameHint;
        this.itemId = itemId;
        this.url = url;
    }
}
