/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback, which can't
 * be had.
 */
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback;

public interface InterstitialAdEventCallback extends FullScreenContentEventCallback {
}
