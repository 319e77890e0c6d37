/*
 * Clears the report callback's busy state on the UI thread after the rewarded ad fails to show.
 */
package com.jallaren.antivirus.securityreport;

class AdFailRunnable implements Runnable {
    final AdShowCallback showCallback;

    AdFailRunnable(AdShowCallback adShowCallback) {
        this.showCallback = adShowCallback;
    }

    @Override
    public void run() {
        this.showCallback.report.callback.setBusy(false);
    }
}
