/*
 * Copies an update broadcast's sizes, status and url into protected fields for subclasses, and
 * moves a 300 ms timestamp when the normalized status is 192.
 */
package com.braletor.box.ui.appdetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braletor.box.download.DownloadStatus;

public class DownloadReceiver extends BroadcastReceiver {
	protected long downSize = 0;
	protected long fileSize;
	protected int status;
	protected Bundle extras;
	protected String url;
	protected long lastUpdateTime = 0;
	protected String lastUrl = null;
	

	public DownloadReceiver(){
		this.lastUpdateTime = System.currentTimeMillis();
	}
	
	/**
	 * Advances lastUpdateTime only after more than 300 ms: with it at 1000, a call at 1200 leaves
	 * it, a call at 1400 sets it to about 1400.
	 */
	protected void throttle(){
		long now = System.currentTimeMillis();
		if((now - this.lastUpdateTime) > 300){
			this.lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		extras = intent.getExtras();
		downSize = extras.getLong("Plugin.Task.downSize", 0);
		fileSize = extras.getLong("Plugin.Task.fileSize", 1);
		status = extras.getInt("Plugin.Task.status", 0);
		url = extras.getString("Plugin.Task.Url");

		switch (DownloadStatus.normalize(status)) {
		case 192:
			throttle();
			break;
		default:
		}
	}
}
