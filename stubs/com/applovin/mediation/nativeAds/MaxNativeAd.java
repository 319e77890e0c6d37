/*
 * Stand-in for AppLovin MAX com.applovin.mediation.nativeAds.MaxNativeAd, which can't be had. The
 * stand-in never loads an ad, so none exists.
 */
package com.applovin.mediation.nativeAds;

public abstract class MaxNativeAd {

    public abstract Double getStarRating();
}
