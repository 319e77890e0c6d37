/*
 * Stand-in for AppLovin MAX com.applovin.mediation.MaxAd, which can't be had. The stand-in never
 * loads an ad, so none exists.
 */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {

    MaxNativeAd getNativeAd();
}
