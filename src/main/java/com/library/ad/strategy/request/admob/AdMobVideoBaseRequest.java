/*
 * Loads an AdMob rewarded ad through the shared full-screen path. The base performLoad calls load
 * here with its request and callback, and on success calls setEvents before requestSuccess, so
 * this callback is in place before BaseAdResult can show the ad. Only dismissal and a failed show
 * are passed on from here; the reward reaches the listener through the listener BaseAdResult hands
 * to show.
 */
package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;

/**
 * AdMob rewarded video request; the loaded RewardedAd is the resource. Its close and a failure to
 * show reach the place's listener.
 */
public class AdMobVideoBaseRequest extends AdMobFullScreenBaseRequest<RewardedAd> {

    public AdMobVideoBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected void load(AdRequest request, AdLoadCallback<RewardedAd> callback) {
        RewardedAd.load(request, callback);
    }

    @Override
    protected void setEvents(RewardedAd ad) {
        ad.setAdEventCallback(new RewardedAdEventCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                getInnerAdEventListener().onClose(getAdInfo(), 0);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                // The error is not read; 0 goes in the code slot.
                getInnerAdEventListener().onRewardedAdFailedToShow(getAdInfo(), 0);
            }
        });
    }
}
