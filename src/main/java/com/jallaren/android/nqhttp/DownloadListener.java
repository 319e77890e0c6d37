package com.jallaren.android.nqhttp;

/**
 * Told how an {@link HttpTask} transfer goes, on the thread that made the task.
 */
public interface DownloadListener {
	/** A chunk of readBytes bytes has been received and written. */
	void onBytesReceived(long readBytes);

	/** A chunk of writtenBytes bytes has been sent. */
	void onBytesWritten(long writtenBytes);

	/** The transfer ended: 0 on success, else one of HttpTask's error codes. */
	void onTransferResult(int result, byte[] buffer);

	/** The length of the body the server is sending (on a ranged request, the rest). */
	void onTotalSize(long totalSize);
}
