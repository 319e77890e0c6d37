/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.InterstitialAdListener, which
 * can't be had.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
