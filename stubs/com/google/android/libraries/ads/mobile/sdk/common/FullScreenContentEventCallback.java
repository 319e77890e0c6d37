/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback, which can't be
 * had. Events of an ad shown over the screen; the stand-in never shows one.
 */
package com.google.android.libraries.ads.mobile.sdk.common;

public interface FullScreenContentEventCallback extends AdEventCallback {

    default void onAdShowedFullScreenContent() {
    }

    default void onAdDismissedFullScreenContent() {
    }

    default void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
    }
}
