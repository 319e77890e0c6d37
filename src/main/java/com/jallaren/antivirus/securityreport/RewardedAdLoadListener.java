/*
 * Receives the result of a rewarded ad request for one AvDbUpdateReport. A loaded ad is stored on
 * the report and given an AdShowCallback, so its dismissal or show failure returns to the same
 * report. A failed load clears the report's reward flag and, through AdLoadFailRunnable on the UI
 * thread, the busy state.
 */
package com.jallaren.antivirus.securityreport;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import com.jallaren.antivirus.util.AppLogger;
import rewarded.RewardInterstitialLoader;

class RewardedAdLoadListener implements AdLoadCallback<RewardInterstitialLoader> {
    final AvDbUpdateReport report;

    RewardedAdLoadListener(AvDbUpdateReport avDbUpdateReport) {
        this.report = avDbUpdateReport;
    }

    @Override
    public void onAdLoaded(RewardInterstitialLoader rewardInterstitialLoader) {
        onRewardedAdLoaded(rewardInterstitialLoader);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        AppLogger.log("BilllingActivity", "onAdFailedToLoad");
        this.report.rewardEarned = false;
        this.report.activity.runOnUiThread(new AdLoadFailRunnable(this));
    }

    /**
     * The ad is stored before its event callback is attached, so showRewardedAd can use it from
     * then on.
     */
    public void onRewardedAdLoaded(RewardInterstitialLoader rewardInterstitialLoader) {
        AppLogger.log("BilllingActivity", "onAdLoaded");
        this.report.rewardedAd = rewardInterstitialLoader;
        this.report.rewardedAd.setAdEventCallback(new AdShowCallback(this.report));
    }
}
