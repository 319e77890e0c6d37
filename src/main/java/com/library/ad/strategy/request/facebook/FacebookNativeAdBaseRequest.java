package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

/**
 * Facebook native request; the loaded NativeAd is the resource, for the FB view the place maps.
 */
public class FacebookNativeAdBaseRequest extends AdRequest2 implements AdListener {

    private NativeAd nativeAd;

    public FacebookNativeAdBaseRequest(@NonNull String unitId) {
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
        nativeAd = new NativeAd(AdUtil2.getApplicationContext(), getUnitId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
        return true;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        requestFailure("network_failure", adError);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        requestSuccess("network_success", createResource(nativeAd));
    }

    @Override
    public void onAdClicked(Ad ad) {
        getInnerAdEventListener().onClick(getAdInfo(), 0);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
