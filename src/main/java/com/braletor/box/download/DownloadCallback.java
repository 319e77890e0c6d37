package com.braletor.box.download;

/**
 * What a running {@link DownloadTask} reports to its service.
 */
public interface DownloadCallback {

    void onProgress(String itemId, String nameForUi, String uri, int status, int speed,
            long downloadedBytes, long totalBytes);

    void onStatusChanged(String itemId, String title, String uri, int status, int speed,
            long downloaded, long total, String path, String filename);
}
