/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd, which can't be
 * had. A load is answered on the main looper with the no-fill error (20001), as a network with no
 * ad to give answers, so no instance is ever made.
 */
package com.bytedance.sdk.openadsdk.api.banner;

import android.os.Handler;
import android.os.Looper;

public final class PAGBannerAd {

    private PAGBannerAd() {
    }

    public static void loadAd(String slotId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(20001, "no fill");
            }
        });
    }
}
