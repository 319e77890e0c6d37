/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener,
 * which can't be had.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public interface PAGBannerAdLoadListener {

    void onAdLoaded(PAGBannerAd ad);

    void onError(int code, String message);
}
