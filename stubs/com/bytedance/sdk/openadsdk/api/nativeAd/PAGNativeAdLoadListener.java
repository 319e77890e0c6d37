/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener,
 * which can't be had.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

public interface PAGNativeAdLoadListener {

    void onAdLoaded(PAGNativeAd ad);

    void onError(int code, String message);
}
