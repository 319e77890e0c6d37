package com.braletor.box.ui.appdetail;

/**
 * Told by a {@link DownloadProgressView} when its download moves on or completes.
 */
public interface ProgressCallback {

    void onProgressUpdate();

    void onDownloadComplete();
}
