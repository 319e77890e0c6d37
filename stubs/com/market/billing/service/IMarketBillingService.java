/*
 * Stand-in for the Android Market's in-app billing service interface (AIDL
 * com.android.vending.billing.IMarketBillingService), which can't be had: one call, a billing
 * request in a Bundle answered by a Bundle.
 */
package com.market.billing.service;

import android.os.Bundle;
import android.os.RemoteException;

public interface IMarketBillingService {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
