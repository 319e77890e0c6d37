package com.jallaren.antivirus.store.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the outcomes PointsAccount sends (the text in obj) to the points mall on the main thread.
 */
class ReceiverCallback extends Handler {
	private final PointsMall page;

	ReceiverCallback(PointsMall page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		page.handleResult((String) msg.obj);
	}
}
