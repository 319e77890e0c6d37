package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A payment started by a {@link PaymentIntent}: the service starts the payment for the screen
 * that asked (activity), which gets the payment's result, then stops.
 */
public abstract class PaymentService extends Service {
	/** The screen that made the last PaymentIntent. */
	static Activity requester;

	protected Activity activity;

	protected abstract void startPayment(Intent intent);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activity = requester;
		if (intent != null && activity != null) {
			startPayment(intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
