package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.library.ad.strategy.request.admob.AdMobFullScreenBaseRequest;

/**
 * AdMob app-open ad for the app-open place; the loaded AppOpenAd is the resource. Its show, click
 * and close reach the place's listener.
 */
public class AdmobOpenRequest extends AdMobFullScreenBaseRequest<AppOpenAd> {

    public AdmobOpenRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected void load(AdRequest request, AdLoadCallback<AppOpenAd> callback) {
        AppOpenAd.load(request, callback);
    }

    @Override
    protected void setEvents(AppOpenAd ad) {
        ad.setAdEventCallback(new ShowClickCloseEvents());
    }
}
