package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.library.ad.strategy.request.admob.AdMobFullScreenBaseRequest;

/**
 * AdMob interstitial for the interstitial places; the loaded InterstitialAd is the resource. Its
 * show, click and close reach the place's listener, which the interstitial managers wait on.
 */
public class AdmobIntRequest extends AdMobFullScreenBaseRequest<InterstitialAd> {

    public AdmobIntRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        InterstitialAd.load(request, callback);
    }

    @Override
    protected void setEvents(InterstitialAd ad) {
        ad.setAdEventCallback(new ShowClickCloseEvents());
    }
}
