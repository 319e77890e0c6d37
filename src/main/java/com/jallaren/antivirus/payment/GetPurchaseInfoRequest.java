package com.jallaren.antivirus.payment;

import android.os.Bundle;

/**
 * Asks the Market for the purchase data of the given notifications; the data comes back as a
 * PURCHASE_STATE_CHANGED broadcast.
 */
class GetPurchaseInfoRequest extends PendingRequest {
	private final String[] notifyIds;

	GetPurchaseInfoRequest(InAppBillingService service, int startId, String[] notifyIds) {
		super(service, startId, "GET_PURCHASE_INFORMATION");
		this.notifyIds = notifyIds;
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		request.putLong("NONCE", newNonce());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		return request;
	}
}
