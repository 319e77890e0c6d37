/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback, which can't be had.
 */
package com.google.android.libraries.ads.mobile.sdk.nativead;

public interface NativeAdEventCallback {

    default void onAdClicked() {
    }
}
