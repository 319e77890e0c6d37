/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd, which can't
 * be had. A load is answered on the main looper with the no-fill error (20001), as a network with
 * no ad to give answers, so no instance is ever made.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.os.Handler;
import android.os.Looper;

public final class PAGNativeAd {

    private PAGNativeAd() {
    }

    public static void loadAd(String slotId, PAGNativeRequest request, final PAGNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(20001, "no fill");
            }
        });
    }
}
