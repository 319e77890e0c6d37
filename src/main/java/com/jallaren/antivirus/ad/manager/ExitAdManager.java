/*
 * Decides whether leaving the SlidePanel first shows an interstitial on placement "8", preloads
 * that ad, and displays it in a layout added to the panel's content view. check returns true to
 * let the caller carry on without an ad. It returns false after starting the exit ad, which needs
 * consent, an elapsed gap since "Back_Ad_Show_time", ads enabled in MemberPrefs and a loaded ad.
 * The ad's show and close callbacks drive the panel's leaving animation through the static
 * DeviceInfo.featureEnabled flag.
 */
package com.jallaren.antivirus.ad.manager;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.library.ad.AdBanner;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.AdUiHelper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.SettingsUtil;

import app.core.DeviceInfo;
import app.core.MemberPrefs;

public class ExitAdManager {

    public static boolean check(SlidePanel slidePanel) {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return true;
        }
        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {
            return true;
        }
        // If ads are disabled or placement "8" is not loaded, check returns true just as when the
        // gap has not passed.
        if (MemberPrefs.isAdEnabled() && hasExitAd()) {
            showExitAd(slidePanel);
            return false;
        }
        return true;

    }

    private static boolean hasExitAd() {
        return AdBanner.isAdReady("8");
    }

    /**
     * 加载广告(插屏广告)
     */
    public static void preloadExitAd() {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }

        // A loaded ad ends the method before the throttle is even read, so no second request is
        // made.
        if (hasExitAd()) {
            return;
        }

        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {
            return;
        }

        AdBanner freedomBanner = new AdBanner("8");
        freedomBanner.preload();

    }

    /**
     * 显示退出广告(插屏广告)
     */
    private static void showExitAd(final SlidePanel activity) {
        // A new LinearLayout appended to android.R.id.content holds the interstitial instead of
        // one of the panel's own views.
        LinearLayout layout = new LinearLayout(activity);
        ((ViewGroup)(activity.findViewById(android.R.id.content))).addView(layout);
        AdListener listener = new AdListener() {
            @Override
            public void onShow(AdInfo ad, int location) {
                // Setting the flag on show marks the ad as displayed for onClose; the panel gets
                // showLeavingAnimation(false) through the UI helper.
                DeviceInfo.featureEnabled = true;
                AdUiHelper.runOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        activity.showLeavingAnimation(false);
                    }
                });

            }

            @Override
            public void onClick(AdInfo ad, int location) {

            }

            @Override
            public void onClose(AdInfo ad, int location) {
                // If the flag is false when the ad closes, showLeavingAnimation(true) is skipped.
                if(!DeviceInfo.featureEnabled){
                    return;
                }
                AdUiHelper.runOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        activity.showLeavingAnimation(true);
                    }
                });
            }
        };
        AdBanner interstitialAd = new AdBanner("8").setAdListener(listener);
        interstitialAd.show(layout);
        SettingsUtil.put("Back_Ad_Show_time", System.currentTimeMillis());
    }

}
