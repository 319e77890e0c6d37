/*
 * Clears the report callback's busy state on the UI thread after a rewarded ad request fails to
 * load.
 */
package com.jallaren.antivirus.securityreport;

class AdLoadFailRunnable implements Runnable {
    final RewardedAdLoadListener loadListener;

    AdLoadFailRunnable(RewardedAdLoadListener rewardedAdLoadListener) {
        this.loadListener = rewardedAdLoadListener;
    }

    @Override
    public void run() {
        this.loadListener.report.callback.setBusy(false);
    }
}
