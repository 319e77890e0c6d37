package com.jallaren.antivirus.payment;

import android.os.Bundle;

import java.security.SecureRandom;

/**
 * Asks the Market for the purchase data of the given notifications; the data comes back as a
 * PURCHASE_STATE_CHANGED broadcast.
 */
class GetPurchaseInfoRequest extends PendingRequest {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final String[] notifyIds;

	GetPurchaseInfoRequest(InAppBillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected String getMethod() {
		return "GET_PURCHASE_INFORMATION";
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		request.putLong("NONCE", RANDOM.nextLong());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		return request;
	}
}
