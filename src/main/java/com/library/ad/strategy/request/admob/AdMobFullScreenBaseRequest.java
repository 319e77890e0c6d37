package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.library.ad.core.AdRequest2;

/**
 * AdMob full-screen request (interstitial, app open, rewarded); the loaded ad is the resource. Its
 * event callback is set before the ad is handed over, so no event is missed.
 */
public abstract class AdMobFullScreenBaseRequest<T> extends AdRequest2 {

    /**
     * Passes an interstitial's or app-open ad's show, click and close on to the place's listener.
     */
    public class ShowClickCloseEvents implements InterstitialAdEventCallback, AppOpenAdEventCallback {
        @Override
        public void onAdShowedFullScreenContent() {
            getInnerAdEventListener().onShow(getAdInfo(), 0);
        }

        @Override
        public void onAdClicked() {
            getInnerAdEventListener().onClick(getAdInfo(), 0);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            getInnerAdEventListener().onClose(getAdInfo(), 0);
        }
    }

    protected AdMobFullScreenBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    /** Starts the network's load of this kind of ad. */
    protected abstract void load(AdRequest request, AdLoadCallback<T> callback);

    /** Sets the loaded ad's event callback. */
    protected abstract void setEvents(T ad);

    @Override
    protected boolean performLoad(int timeout) {
        if (!canLoad()) {
            return false;
        }
        load(new AdRequest.Builder(getUnitId()).build(), new AdLoadCallback<T>() {
            @Override
            public void onAdLoaded(T ad) {
                setEvents(ad);
                requestSuccess("network_success", createResource(ad));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                requestFailure("network_failure", adError);
            }
        });
        return true;
    }
}
