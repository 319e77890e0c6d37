/*
 * Runs on the UI thread after the rewarded ad closes: if a reward was earned it starts the
 * database update, otherwise it only clears the busy state.
 */
package com.jallaren.antivirus.securityreport;

class AdDismissRunnable implements Runnable {
    final AdShowCallback showCallback;

    AdDismissRunnable(AdShowCallback adShowCallback) {
        this.showCallback = adShowCallback;
    }

    @Override
    public void run() {
        if (this.showCallback.report.rewardEarned) {
            this.showCallback.report.startUpdate(0);
        } else {
            this.showCallback.report.callback.setBusy(false);
        }
    }
}
