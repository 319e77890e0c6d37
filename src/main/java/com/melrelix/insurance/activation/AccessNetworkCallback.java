package com.melrelix.insurance.activation;

/**
 * Hears how a request to the insurance server ended.
 */
public interface AccessNetworkCallback {
    void onSuccess(Object object);

    void onFailure(String errorCode, String errorMsg);
}
