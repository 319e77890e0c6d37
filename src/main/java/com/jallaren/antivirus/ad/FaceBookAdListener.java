/*
 * Ad callback that records only clicks, sending an analytics event with the stored action and a
 * position label; errors, loads and impressions are ignored.
 */
package com.jallaren.antivirus.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.jallaren.antivirus.util.AnalyticsUtil;

/**
 * facebook ad listener
 */
public class FaceBookAdListener implements AdListener {

    private String action;

    private int num;

    public FaceBookAdListener(int num, String action) {
        this.num = num;
        this.action = action;
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        // Only positions 1 and 2 have labels; any other num logs the event with a null label.
        String label = null;
        if (num == 1) {
            label = "1st Ad";
        } else if (num == 2) {
            label = "2nd Ad";
        }
        AnalyticsUtil.logEvent("Ad Clicks", action, label, null);

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
