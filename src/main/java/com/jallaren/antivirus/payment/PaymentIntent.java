package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The intent that starts a {@link PaymentService}; made from a screen, that screen gets the
 * payment's result under requestCode.
 */
public abstract class PaymentIntent extends Intent {
	protected final int requestCode;

	protected PaymentIntent(int requestCode, Context context) {
		this.requestCode = requestCode;
		if (context instanceof Activity) {
			PaymentService.requester = (Activity) context;
		}
	}

	/** Whether this kind of payment can be made on this phone. */
	protected abstract boolean isSupported();
}
