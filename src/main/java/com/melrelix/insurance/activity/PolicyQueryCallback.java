package com.melrelix.insurance.activity;

import com.melrelix.insurance.activation.AccessNetworkCallback;

/**
 * The policy query of the home: an answer shows the policy as it is now; a failure is the
 * screen's failed connection.
 */
class PolicyQueryCallback implements AccessNetworkCallback {
    private final HomeActivity activity;

    PolicyQueryCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        activity.reloadViews();
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        activity.onNetConnectFail();
    }
}
