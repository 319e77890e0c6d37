/*
 * Loads an AppLovin MAX rewarded ad, with the request acting as its listener. performLoad obtains
 * the ad through MaxRewardedAd.getInstance for the unit id and current activity, then starts
 * loading. A successful load hands the stored rewardedAd to requestSuccess, and a failure goes to
 * requestFailure. Display, hide, click and reward events are ignored.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

public class ApplovinvideoRequest extends AdRequest2 implements MaxRewardedAdListener {
    private int retryCount;
    private MaxRewardedAd rewardedAd;

    public ApplovinvideoRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryCount = 0;
        // The resource wraps the field rather than the MaxAd parameter, so performLoad must have
        // assigned it before this callback.
        requestSuccess("network_success", createResource(rewardedAd));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        requestFailure("network_failure", error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
    }

    @Override
    protected boolean performLoad(int flag) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        rewardedAd = MaxRewardedAd.getInstance(getUnitId(), AdUtil2.getCurrentActivity());
        // The listener is set again on every load, so the callbacks from this ad object reach this
        // request.
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
        return true;
    }
}
