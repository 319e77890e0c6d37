package com.braletor.box.ui.appdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Relays update broadcasts for one DownloadProgressView to a ProgressUpdateThread.
 */
public class DownloadProgressView$DownloadReceiver extends BroadcastReceiver {
	
	final DownloadProgressView progressView;
	long lastTime = 0;
	
	protected String userId;

	public DownloadProgressView$DownloadReceiver(final DownloadProgressView view, final String userId) {
		this.progressView = view;
		this.userId = userId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();

		final String url = extras.getString("Plugin.Task.Url");
		final String mCurrentFilename = extras.getString("Plugin.Task.FullPath");
		final String itemId = extras.getString("Plugin.Task.ItemId");
        final int speed = extras.getInt("Plugin.Task.speed", 0);
        
		// Passes if itemId matches the task's item id, or if url equals userId. A missing extras
		// bundle throws here.
		if (!(itemId != null && itemId.equals(progressView.task.getItemId()))
						&& !userId.equals(url)) {
			return;
		}
		
		if (progressView.task.getDownloadInfo() == null
						|| progressView.task.getDownloadInfo().getControlStatus() != 1) {
			// Starts a new thread for every accepted broadcast.
			new ProgressUpdateThread(this, url, mCurrentFilename, speed).start();
		}
	}
}
