package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

/**
 * The screen side of InAppBillingService: it is told what the Market answered.
 */
public interface PurchaseObserver {
	/** The screen's handler, or null. */
	Handler getHandler();

	/** Starts the Market's checkout screen. */
	void sendPendingIntent(PendingIntent pendingIntent, Intent intent);

	void onRequestResponse(BillingRequest request, ResponseCode responseCode);

	void onPurchaseStateChange(PurchaseState purchaseState);
}
