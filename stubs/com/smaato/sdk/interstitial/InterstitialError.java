/*
 * Stand-in for Smaato SDK com.smaato.sdk.interstitial.InterstitialError, which can't be had.
 */
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    NO_AD_AVAILABLE
}
