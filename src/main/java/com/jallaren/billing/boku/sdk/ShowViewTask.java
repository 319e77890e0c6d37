package com.jallaren.billing.boku.sdk;

import android.view.View;

/** Shows the page of an index with its buttons' listeners (on the UI thread). */
class ShowViewTask implements Runnable {
	private final BokuPaymentActivity activity;
	private final int index;
	private final View.OnClickListener clickOk;
	private final View.OnClickListener clickNo;

	ShowViewTask(BokuPaymentActivity activity, int index, View.OnClickListener clickOk,
			View.OnClickListener clickNo) {
		this.activity = activity;
		this.index = index;
		this.clickOk = clickOk;
		this.clickNo = clickNo;
	}

	@Override
	public void run() {
		activity.setView(index, clickOk, clickNo);
	}
}
