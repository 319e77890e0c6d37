/*
 * Stand-in for Google Mobile Ads (play-services-ads) com.google.android.gms.ads.nativead.NativeAd,
 * which can't be had. Only named as a type here.
 */
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
