package com.jallaren.billing.boku.sdk;

/** Goes on to the next page of the payment. */
class ExecuteNextActionTask implements Runnable {
	private final BokuPaymentActivity activity;

	ExecuteNextActionTask(BokuPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.executeNextAction();
	}
}
