package com.jallaren.antivirus.payment;

import android.os.Bundle;

import java.security.SecureRandom;

/**
 * The service's own requests: 1 asks whether the Market supports billing, 2 asks it to send
 * again the purchases already made (as PURCHASE_STATE_CHANGED broadcasts).
 */
class RequestTask extends PendingRequest {
	private static final SecureRandom RANDOM = new SecureRandom();
	private final int type;

	RequestTask(InAppBillingService service, int type) {
		super(service, -1);
		this.type = type;
	}

	@Override
	protected String getMethod() {
		return type == 1 ? "CHECK_BILLING_SUPPORTED" : "RESTORE_TRANSACTIONS";
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		if (type != 1) {
			request.putLong("NONCE", RANDOM.nextLong());
		}
		return request;
	}
}
