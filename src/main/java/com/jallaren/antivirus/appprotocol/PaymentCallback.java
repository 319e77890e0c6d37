package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.payment.PaymentListener;

/**
 * When a payment step ends, the charging dialog asks the server about the order (command 15),
 * reporting how the step ended.
 */
class PaymentCallback implements PaymentListener {
	private final WaitingActivity activity;

	PaymentCallback(WaitingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPaymentFinished(int paymentResult) {
		CommandManager manager = CommandManager.getInstance(null, activity);
		manager.setPaymentResult(paymentResult);
		manager.execute(15, false, activity.clientScene, activity.pendingText);
	}
}
