/*
 * Stand-in for Smaato SDK com.smaato.sdk.interstitial.EventListener, which can't be had.
 */
package com.smaato.sdk.interstitial;

public interface EventListener {

    void onAdLoaded(Interstitial interstitial, Interstitial.Model model);

    void onAdImpression(Interstitial interstitial);

    void onAdFailedToLoad(Interstitial interstitial, InterstitialError error);

    void onAdFailedToShow(Interstitial interstitial, InterstitialError error);

    void onAdClicked(Interstitial interstitial);

    void onAdClosed(Interstitial interstitial);

    void onAdTTLExpired(Interstitial interstitial);
}
