/*
 * Wraps a receiver for the close-system-dialogs broadcast. It registers on the host activity's
 * application context and passes each received intent to the callback.
 */
package com.melrelix.insurance.util.popwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CBroadcastMonitor extends BroadcastReceiver {
	private Activity activity = null;
	private IntentFilter intentFilter = null;
	private ReceiverCallback callback = null;

	public CBroadcastMonitor(Activity activity,ReceiverCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public boolean register() {
		if (activity == null) {
			return false;
		}
		intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registration uses the application context, so unregister uses the same one. Each call
		// builds a fresh filter.
		activity.getApplicationContext().registerReceiver(this, intentFilter);
		return true;
	}

	// 取消注册广播
	public boolean unregister() {
		if (activity != null) {
			// Android throws IllegalArgumentException here if this receiver is not currently
			// registered.
			activity.getApplicationContext().unregisterReceiver(this);
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(callback != null){
			callback.onReceive(intent);
		}
	}

}
