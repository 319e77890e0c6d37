/*
 * Loads an AppLovin MAX interstitial, with the request acting as its listener. A successful load
 * hands the stored MaxInterstitialAd to requestSuccess as a one-element array, and a failure goes
 * to requestFailure. Hide and click events are forwarded as onClose and onClick to the inner event
 * listener.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

public class ApplovinInterstitialRequest extends AdRequest2 implements MaxAdListener {
    private MaxInterstitialAd interstitialAd;

    public ApplovinInterstitialRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // The resource wraps the field rather than the MaxAd parameter, so performLoad must have
        // assigned it before this callback runs.
        requestSuccess("network_success", createResource(new MaxInterstitialAd[]{interstitialAd}));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        getInnerAdEventListener().onClose(getAdInfo(), 0);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        getInnerAdEventListener().onClick(getAdInfo(), 0);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        requestFailure("network_failure", error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // Each load creates a fresh interstitial object that replaces the previous one.
        interstitialAd = new MaxInterstitialAd(getUnitId(), AdUtil2.getCurrentActivity());
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
        return true;
    }
}
