/*
 * Loads a Facebook interstitial with this request as its listener. The load result comes through
 * FacebookBaseRequest's onAdLoaded or onError, and clicks through its onAdClicked, while this
 * class adds display and dismissal events.
 */
package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.AdUtil2;

/**
 * Facebook interstitial request; the loaded InterstitialAd is the resource. Its show and close
 * reach the place's listener too.
 */
public class FacebookInterstitialBaseRequest extends FacebookBaseRequest implements InterstitialAdListener {

    public FacebookInterstitialBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected Ad startLoad() {
        // canLoad, run by performLoad just before, has made sure an activity is in front.
        InterstitialAd interstitialAd = new InterstitialAd(AdUtil2.getCurrentActivity(), getUnitId());
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        return interstitialAd;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        getInnerAdEventListener().onShow(getAdInfo(), 0);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        getInnerAdEventListener().onClose(getAdInfo(), 0);
    }
}
