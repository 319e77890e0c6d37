package com.jallaren.billing.boku.sdk;

import android.view.View;

/** The first page's OK: the payment's pages begin. */
class InitialViewListener implements View.OnClickListener {
	private final BokuPaymentActivity activity;

	InitialViewListener(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.executeNextAction();
	}
}
