/*
 * Stand-in for Smaato SDK com.smaato.sdk.nativead.NativeAdError, which can't be had.
 */
package com.smaato.sdk.nativead;

public enum NativeAdError {
    NO_AD_AVAILABLE
}
