package com.jallaren.antivirus.net.update;

import java.util.Vector;

/**
 * Told on the main thread how an app version check ended.
 */
public interface UpdateListener {
	/** The check failed; errorCode is a NetReturnValue code. */
	void onErrorCode(int errorCode);

	/** A newer version is offered; info is the server's text for it, or empty. */
	void onVersionAvailable(String info);

	/** This version is the latest; messages holds the server's texts, if any. */
	void onUpToDate(Vector<String> messages);

	void onDownloadStart(long fileSize);

	void onDownloadProgress(long downloaded);
}
