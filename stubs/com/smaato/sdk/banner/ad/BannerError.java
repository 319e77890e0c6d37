/*
 * Stand-in for Smaato SDK com.smaato.sdk.banner.ad.BannerError, which can't be had.
 */
package com.smaato.sdk.banner.ad;

public enum BannerError {
    NO_AD_AVAILABLE
}
