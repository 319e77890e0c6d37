/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader, which can't be had. A load
 * is answered on the main looper with NO_FILL, as a network with no ad to give answers.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public final class NativeAdLoader {

    private NativeAdLoader() {
    }

    public static void load(NativeAdRequest request, final NativeAdLoaderCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill."));
            }
        });
    }
}
