package com.jallaren.antivirus.store.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Redraws the safe-download rows on the main thread: message 100 follows a fetched icon.
 */
class UiHandler extends Handler {
	private final SafeDownloadActivity page;

	UiHandler(SafeDownloadActivity page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100 && page.adapter != null) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
