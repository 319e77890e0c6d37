/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.AdListener, which can't be had.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    /** Added in later 4.x releases; listeners written for the earlier ones don't implement it. */
    default void onLoggingImpression(Ad ad) {
    }
}
