/*
 * Relays the rewarded ad's full-screen events to the report, moving the work to the UI thread:
 * dismissal is handled by AdDismissRunnable and a failure to show by AdFailRunnable.
 */
package com.jallaren.antivirus.securityreport;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;

import rewarded.RewardedAdEventListener;

class AdShowCallback implements RewardedAdEventListener {
    final AvDbUpdateReport report;

    AdShowCallback(AvDbUpdateReport avDbUpdateReport) {
        this.report = avDbUpdateReport;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.report.activity.runOnUiThread(new AdDismissRunnable(this));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(FullScreenContentError fullScreenContentError) {
        // Clearing the flag here means no earlier reward can start an update for an ad that never
        // appeared.
        this.report.rewardEarned = false;
        this.report.activity.runOnUiThread(new AdFailRunnable(this));
    }
}
