package com.jallaren.antivirus.store.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A download has completed: the safe-download rows are redrawn with the apps' new state.
 */
class DownloadReceiver extends BroadcastReceiver {
	private final SafeDownloadActivity page;

	DownloadReceiver(SafeDownloadActivity page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		page.uiHandler.sendEmptyMessage(100);
	}
}
