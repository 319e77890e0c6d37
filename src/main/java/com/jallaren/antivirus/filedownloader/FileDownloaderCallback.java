package com.jallaren.antivirus.filedownloader;

import android.content.Context;
import android.content.Intent;

/** 
 * Call back class to receive call backs from FileDownloader,
 * such as onProgressUpdate().
 * You should write your own class to implement this call back
 * then pass the instance of that class to the downloader.
 */
public interface FileDownloaderCallback {
	
	static public enum NoteType {
		EDownloading, EFailed, EPaused, ECompleted
	}
	
	/**
	 * FileDownloader reads this once in its constructor for notifications and the HTTP task.
	 */
	public Context getContext();
	
	/**
	 * if you call showNotification(NoteType type), then you should
	 * override this function to return your own Intent object.
	 * @param context 
	 * @param type
	 */
	public Intent createNoteIntent(Context context, NoteType type);
	/**
	 * FileDownloader treats 0 as success; other values are failures.
	 */
	public void onTransferResult(int result);
	/**
	 * Both values are in bytes. Called only after the total size is known.
	 */
	public void onProgressUpdate(long segmentDownloadSize, long totalSize);
}
