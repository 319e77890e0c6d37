/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd, which can't be had. NativeAdLoader
 * never fills, so no instance is ever made.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

public final class NativeAd {

    public enum NativeAdType {
        NATIVE
    }

    private NativeAd() {
    }

    public void setAdEventCallback(NativeAdEventCallback callback) {
    }
}
