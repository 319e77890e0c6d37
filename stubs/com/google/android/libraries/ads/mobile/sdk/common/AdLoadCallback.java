/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback, which can't be had: the answer
 * to a load, an ad or an error.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdLoadCallback<AdT> {

    default void onAdLoaded(AdT ad) {
    }

    default void onAdFailedToLoad(LoadAdError adError) {
    }
}
