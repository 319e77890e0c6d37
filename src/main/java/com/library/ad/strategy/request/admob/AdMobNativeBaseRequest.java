/*
 * Loads one AdMob native ad for a place and feeds the answer into AdRequest2's first-answer-wins
 * flow. performLoad checks canLoad, builds a request for the unit id that asks only for the native
 * type, and starts the loader. The loader then calls requestSuccess with the ad or requestFailure.
 * Only clicks come from the ad's own callback; when a mapped view puts the ad into a container,
 * BaseAdResult reports the show itself.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;
import com.library.ad.core.AdRequest2;

import java.util.Collections;

/**
 * AdMob native request; the loaded NativeAd is the resource, for the AM view the place maps.
 */
public class AdMobNativeBaseRequest extends AdRequest2 {

    public AdMobNativeBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        // With no activity in front or a cancelled place id, nothing starts, load() arms no
        // timeout and the callback never hears an answer.
        if (!canLoad()) {
            return false;
        }
        NativeAdRequest request = new NativeAdRequest.Builder(getUnitId(),
                Collections.singletonList(NativeAd.NativeAdType.NATIVE)).build();
        NativeAdLoader.load(request, new NativeAdLoaderCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Clicks are passed on before the ad is handed over, so none is missed.
                nativeAd.setAdEventCallback(new NativeAdEventCallback() {
                    @Override
                    public void onAdClicked() {
                        getInnerAdEventListener().onClick(getAdInfo(), 0);
                    }
                });
                // createResource turns the single NativeAd into a one-item list, and
                // requestSuccess copies that list again, so the answer holds one ad and counts as
                // loaded.
                requestSuccess("network_success", createResource(nativeAd));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The error is not read, and the posted failure is dropped if the timeout has
                // already ended the request.
                requestFailure("network_failure", adError);
            }
        });
        return true;
    }
}
