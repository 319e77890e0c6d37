package com.jallaren.billing.boku.sdk;

import android.view.View;

/** A page's cancel button: back to the caller with the cancelled result. */
class CancelClickListener implements View.OnClickListener {
	private final BokuPaymentActivity activity;

	CancelClickListener(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelPayment();
	}
}
