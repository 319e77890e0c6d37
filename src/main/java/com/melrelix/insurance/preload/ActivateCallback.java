package com.melrelix.insurance.preload;

import com.melrelix.insurance.appprotocol.AppProtocolClient;

/**
 * Ends the background activation once its request has ended.
 */
class ActivateCallback implements AppProtocolClient.Callback {
    private final BGActivateService service;

    ActivateCallback(BGActivateService service) {
        this.service = service;
    }

    @Override
    public void onNetConnectFail(int command) {
        service.stopSelf();
    }
}
