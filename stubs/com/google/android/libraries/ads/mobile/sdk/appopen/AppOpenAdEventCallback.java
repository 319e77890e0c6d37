/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback, which can't be had.
 */
package com.google.android.libraries.ads.mobile.sdk.appopen;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback;

public interface AppOpenAdEventCallback extends FullScreenContentEventCallback {
}
