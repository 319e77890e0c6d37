/*
 * Receives the outcome of a rewarded ad load for a VirusDbUpdater: a successful load stores the ad
 * on the updater through setAd, where showAd later finds it, and a failed load is ignored, so any
 * previously stored ad stays in place.
 */
package app.update;

import rewarded.RewardInterstitialLoader;

import com.jallaren.antivirus.util.AppLogger;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

class RewardAdLoadCallback implements AdLoadCallback {

    final VirusDbUpdater updater;

    RewardAdLoadCallback(VirusDbUpdater updater) {
        this.updater = updater;
    }

    public void onAdReady(RewardInterstitialLoader ad) {
        AppLogger.log("BilllingActivity", "onAdLoaded");
        VirusDbUpdater.setAd(updater, ad);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {

    }

    @Override
    public void onAdLoaded(Object o) {
        // The SDK hands over a plain Object, so it is cast here; an object of another type would
        // throw ClassCastException.
        this.onAdReady((RewardInterstitialLoader) o);
    }
}
