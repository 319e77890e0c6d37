package com.library.ad.strategy.request.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

/**
 * AdMob rewarded video request; the loaded RewardedAd is the resource.
 */
public class AdMobVideoBaseRequest extends AdRequest2 {

    public AdMobVideoBaseRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        RewardedAd.load(new AdRequest.Builder(getUnitId()).build(), new AdLoadCallback<RewardedAd>() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                ad.setAdEventCallback(new RewardedAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        getInnerAdEventListener().onClose(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(FullScreenContentError error) {
                        getInnerAdEventListener().onRewardedAdFailedToShow(getAdInfo(), 0);
                    }
                });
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
