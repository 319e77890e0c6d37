package com.jallaren.antivirus.store.ui;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;

/**
 * A tap on the points mall's error line fetches the products again.
 */
class CountDownListener implements View.OnClickListener {
	private final PointsMall page;

	CountDownListener(PointsMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.progressView.startProgress();
		AppProtocolClient.requestPointsMall(page.activity, null);
	}
}
