package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

import com.jallaren.antivirus.util.DebugLog;
import com.market.billing.service.IMarketBillingService;

import java.security.SecureRandom;

/**
 * A request to the Market billing service. It is sent at once when the service is bound;
 * otherwise it waits in InAppBillingService.pendingRequests while the service binds. A sent
 * request waits in sentRequests, under the id the Market gave it, for its response code.
 */
abstract class PendingRequest {
	private static final SecureRandom RANDOM = new SecureRandom();

	protected final InAppBillingService service;
	private final int startId;
	/** The Market's name of the request, e.g. GET_PURCHASE_INFORMATION. */
	private final String method;

	PendingRequest(InAppBillingService service, int startId, String method) {
		this.service = service;
		this.startId = startId;
		this.method = method;
	}

	int getStartId() {
		return startId;
	}

	/** Sends the request now, or queues it and binds; false when neither can be done. */
	boolean runRequest() {
		if (runIfConnected()) {
			return true;
		}
		if (service.bindToMarketBillingService()) {
			InAppBillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	/** Sends the request if the service is bound; false when it is not. */
	@SuppressWarnings("unchecked")
	boolean runIfConnected() {
		IMarketBillingService market = service.marketBillingService;
		if (market == null) {
			return false;
		}
		try {
			Bundle response = market.sendBillingRequest(makeRequest());
			ResponseCode code = ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE",
					ResponseCode.RESULT_ERROR.ordinal()));
			long requestId = response.getLong("REQUEST_ID", -1L);
			DebugLog.log("InAppBilling", method + " response: " + code + " requestId: " + requestId);
			if (requestId >= 0) {
				InAppBillingService.sentRequests.put(Long.valueOf(requestId), this);
			} else {
				responseCodeReceived(code);
			}
		} catch (RemoteException e) {
			service.marketBillingService = null;
		}
		return true;
	}

	/** The request for the Market: its method and the app's package, plus the method's own data. */
	protected Bundle makeRequest() {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	/** A number used once, that the Market signs back with the purchase data it sends. */
	protected static long newNonce() {
		return RANDOM.nextLong();
	}

	/** The Market's answer to this request. */
	void responseCodeReceived(ResponseCode responseCode) {
	}
}
