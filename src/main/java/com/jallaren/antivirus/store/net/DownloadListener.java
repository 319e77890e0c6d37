package com.jallaren.antivirus.store.net;

import com.jallaren.antivirus.store.data.DownloadTask;

/**
 * Told when a download task of {@link DownloadManager} has ended, on the manager's worker thread.
 */
public interface DownloadListener {
	void onTaskUpdated(DownloadTask task);
}
