/*
 * Stand-in for Smaato SDK com.smaato.sdk.nativead.NativeAd, which can't be had. A load is answered
 * on the main looper with NO_AD_AVAILABLE, as a network with no ad to give answers.
 */
package com.smaato.sdk.nativead;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.lifecycle.Lifecycling;

public final class NativeAd {

    public interface Listener {
        void onAdLoaded(NativeAd nativeAd, NativeAdRenderer renderer);

        void onAdFailedToLoad(NativeAd nativeAd, NativeAdError error);

        void onAdImpressed(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onTtlExpired(NativeAd nativeAd);
    }

    private NativeAd() {
    }

    public static void loadAd(Lifecycling lifecycling, NativeAdRequest request, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(new NativeAd(), NativeAdError.NO_AD_AVAILABLE);
            }
        });
    }
}
