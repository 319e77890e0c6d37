package com.melrelix.insurance.preload;

import android.content.Context;

import com.melrelix.insurance.appprotocol.AppProtocolClient;

/**
 * Lets go of what the background activation held once it is over.
 */
final class PreloadCleaner {
    private PreloadCleaner() {
    }

    /**
     * Drops the request callback, which holds the finished service.
     */
    static void clean(Context context) {
        AppProtocolClient.setCallback(null);
    }
}
