package com.jallaren.antivirus.payment;

import android.os.Bundle;

/**
 * The service's own requests: 1 asks whether the Market supports billing, 2 asks it to send
 * again the purchases already made (as PURCHASE_STATE_CHANGED broadcasts).
 */
class RequestTask extends PendingRequest {
	private final int type;

	RequestTask(InAppBillingService service, int type) {
		super(service, -1, type == 1 ? "CHECK_BILLING_SUPPORTED" : "RESTORE_TRANSACTIONS");
		this.type = type;
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		if (type != 1) {
			request.putLong("NONCE", newNonce());
		}
		return request;
	}
}
