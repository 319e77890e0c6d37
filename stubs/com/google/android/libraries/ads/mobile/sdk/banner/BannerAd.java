/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.banner.BannerAd, which can't be had. AdView never
 * fills, so no instance is ever made.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

public final class BannerAd {

    private BannerAd() {
    }

    public void setAdEventCallback(BannerAdEventCallback callback) {
    }
}
