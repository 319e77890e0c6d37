package com.jallaren.antivirus.ad.admob;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.util.AppLogger;

import ad.events.AdValue;
import ad.events.RewardListener;
import rewarded.RewardInterstitialLoader;
import rewarded.RewardedAdEventListener;

/**
 * Rewarded ad that a non-member watches in place of paying for a virus database update. The
 * screen hears the end through its BaseActivity hooks: afterReward once the ad closes with the
 * reward earned, updateAvDbError whenever the update cannot go ahead (no ad to show, not shown,
 * or closed early).
 */
public class RewardedAdManager {

    private static final String TAG = "RewardedAdManager";

    private final BaseActivity activity;
    private final String unitId;
    private RewardInterstitialLoader rewardedAd;
    private boolean rewardEarned;

    public RewardedAdManager(BaseActivity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /**
     * The request waits until consent allows ad requests. A failed load leaves nothing to show.
     */
    public void loadRewardedAd() {
        rewardEarned = false;
        AdConsentHelper.runWhenReadyForAdRequest(new Runnable() {
            @Override
            public void run() {
                RewardInterstitialLoader.load(new AdRequest.Builder(unitId).build(),
                        new AdLoadCallback<RewardInterstitialLoader>() {
                            @Override
                            public void onAdLoaded(RewardInterstitialLoader ad) {
                                AppLogger.log(TAG, "onAdLoaded");
                                ad.setAdEventCallback(new ShowCallback());
                                rewardedAd = ad;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                AppLogger.log(TAG, "onAdFailedToLoad");
                                rewardedAd = null;
                            }
                        });
            }
        });
    }

    /**
     * Without consent or a loaded ad the screen is told at once that the update cannot go ahead.
     */
    public void showRewardedAd() {
        RewardInterstitialLoader ad = rewardedAd;
        if (!AdConsentHelper.isReadyForAdRequest() || ad == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateAvDbError();
                }
            });
            return;
        }
        // An ad is shown once.
        rewardedAd = null;
        ad.show(activity, new RewardListener() {
            @Override
            public void onUserEarnedReward(AdValue reward) {
                AppLogger.log(TAG, "onUserEarnedReward");
                rewardEarned = true;
            }
        });
    }

    private class ShowCallback implements RewardedAdEventListener {

        @Override
        public void onAdDismissedFullScreenContent() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardEarned) {
                        activity.afterReward();
                    } else {
                        activity.updateAvDbError();
                    }
                }
            });
        }

        @Override
        public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
            rewardEarned = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.updateAvDbError();
                }
            });
        }
    }
}
