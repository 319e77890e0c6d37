package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

/**
 * Facebook interstitial request; the loaded InterstitialAd is the resource.
 */
public class FacebookInterstitialBaseRequest extends AdRequest2 implements InterstitialAdListener {

    private InterstitialAd interstitialAd;

    public FacebookInterstitialBaseRequest(@NonNull String unitId) {
        super("FB", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        interstitialAd = new InterstitialAd(AdUtil2.getCurrentActivity(), getUnitId());
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        requestFailure("network_failure", adError);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        requestSuccess("network_success", createResource(interstitialAd));
    }

    @Override
    public void onAdClicked(Ad ad) {
        getInnerAdEventListener().onClick(getAdInfo(), 0);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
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
