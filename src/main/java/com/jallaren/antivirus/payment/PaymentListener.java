package com.jallaren.antivirus.payment;

/**
 * Told how a payment step ended: the PaymentResult the app server is sent next (0 when nothing
 * was paid).
 */
public interface PaymentListener {
	void onPaymentFinished(int paymentResult);
}
