/*
 * Stand-in for Google Mobile Ads (legacy play-services-ads) com.google.android.gms.ads.AdListener,
 * which can't be had.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
