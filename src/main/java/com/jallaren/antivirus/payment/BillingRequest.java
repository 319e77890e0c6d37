package com.jallaren.antivirus.payment;

import android.os.Bundle;

/**
 * A purchase request for one item; the observer gets the Market's response code.
 */
public class BillingRequest extends PendingRequest {
	private final String itemId;

	BillingRequest(InAppBillingService service, String itemId) {
		super(service, -1, "REQUEST_PURCHASE");
		this.itemId = itemId;
	}

	@Override
	protected Bundle makeRequest() {
		Bundle request = super.makeRequest();
		request.putString("ITEM_ID", itemId);
		return request;
	}

	@Override
	void responseCodeReceived(ResponseCode responseCode) {
		service.sendRequest(service, this, responseCode);
	}
}
