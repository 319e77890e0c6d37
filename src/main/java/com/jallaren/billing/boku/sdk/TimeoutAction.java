package com.jallaren.billing.boku.sdk;

/** The payment took longer than its time-out: it failed. */
class TimeoutAction implements Runnable {
	private final BokuPaymentActivity activity;

	TimeoutAction(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closePrgressDialog();
		activity.showFailDialog();
	}
}
