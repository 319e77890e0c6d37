/*
 * Stand-in for the Android Market's in-app billing service stub (the AIDL Stub of
 * IMarketBillingService), which can't be had. The Market and its billing are not here: a bound
 * service answers every request with RESULT_BILLING_UNAVAILABLE (response code 3) and request id
 * -1, so nothing is ever bought. No binder gives no service, as with the AIDL stub.
 */
package com.market.billing.service;

import android.os.Bundle;
import android.os.IBinder;

public final class MarketBillingServiceStub {
    static final int RESULT_BILLING_UNAVAILABLE = 3;

    private MarketBillingServiceStub() {
    }

    public static IMarketBillingService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new IMarketBillingService() {
            @Override
            public Bundle sendBillingRequest(Bundle request) {
                Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                response.putLong("REQUEST_ID", -1L);
                return response;
            }
        };
    }
}
