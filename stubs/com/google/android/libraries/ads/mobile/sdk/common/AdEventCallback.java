/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback, which can't be had. Events of
 * a shown ad; the stand-in never shows one.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface AdEventCallback {

    default void onAdClicked() {
    }
}
