/*
 * Stand-in for Google Mobile Ads (next-gen SDK)
 * com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback, which can't be had.
 */
package com.google.android.libraries.ads.mobile.sdk.banner;

import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback;

public interface BannerAdEventCallback extends AdEventCallback {
}
