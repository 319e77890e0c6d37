/*
 * Builds a CONFIRM_NOTIFICATIONS request: PendingRequest supplies the method, API version and
 * package, and this class adds the notification ids.
 */
package com.jallaren.antivirus.payment;

import android.os.Bundle;

/**
 * Tells the Market that the given purchase notifications were handled.
 */
class ConfirmNotificationsRequest extends PendingRequest {
	private final String[] notifyIds;

	ConfirmNotificationsRequest(InAppBillingService service, int startId, String[] notifyIds) {
		super(service, startId, "CONFIRM_NOTIFICATIONS");
		this.notifyIds = notifyIds;
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		// Unlike GetPurchaseInfoRequest, no nonce is added here.
		request.putStringArray("NOTIFY_IDS", notifyIds);
		return request;
	}
}
