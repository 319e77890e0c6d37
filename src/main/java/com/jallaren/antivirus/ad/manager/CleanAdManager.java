/*
 * Serves the clean screen's ads: a native/banner ad on placement "5" and an interstitial on
 * placement "6". Every method first requires AdConsentHelper.isReadyForAdRequest(). The native
 * method takes both a load listener and an ad listener. The interstitial methods share the
 * settings-driven gap and the "Back_Ad_Show_time" timestamp with the other managers, so an
 * interstitial shown on any screen holds this one back. showInterstitialAd only shows an ad
 * already loaded, typically through preloadInterstitialAd.
 */
package com.jallaren.antivirus.ad.manager;

import android.view.ViewGroup;

import app.core.MemberPrefs;

import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdLoadListener;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.AdUiHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.util.SettingsUtil;

public class CleanAdManager {

    public static void preloadAndShowNativeAd(final ViewGroup adContainer, AdLoadListener loadListener,AdListener listener){
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }
        // Both AppLovin views are prepared through AdConfigManager if either is still null.
        if(AdUtil2.getApplovinNativeView()==null||AdUtil2.getApplovinBannerView()==null){
            AdConfigManager.setApplovinView();
        }
        AdBanner bannerAd = new AdBanner("5").setLoadListener(loadListener).setAdListener(listener);
        // A loaded ad is shown directly; otherwise loadAndShow requests it and shows it into
        // adContainer, with both listeners attached either way.
        if(AdBanner.isAdReady("5")){
            bannerAd.show(adContainer);
        }else{
            bannerAd.loadAndShow(adContainer);
        }

    }

    /**
     * 加载插屏广告
     */
    public static void preloadInterstitialAd() {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }
        // The gap falls back from "Back_Ad_Time" to "Back_Ad_time" to 180000 ms. When the stored
        // show time is 0, the difference is the current epoch time, far above the gap, so the
        // preload goes ahead.
        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {
            return;
        }
        if (!AdBanner.isAdReady("6")) {
            new AdBanner("6").preload();
        }
    }

    /**
     * 显示插屏广告
     *
     * @param adContainer 父容器
     * @return 是否展示
     */
    public static boolean showInterstitialAd(final ViewGroup adContainer, final Runnable onAdClosed) {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return false;
        }
        if (!MemberPrefs.isAdEnabled()) {
            return false;
        }

        if (!AdBanner.isAdReady("6")) {
            return false;
        }


        // The throttle is repeated here because the shared timestamp may have moved since the
        // preload ran.
        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {

            return false;

        }

        AdListener listener = new AdListener() {
            @Override
            public void onShow(AdInfo ad, int location) {
            }

            @Override
            public void onClick(AdInfo ad, int location){
                switch (ad.getAdSource()) {
                    case "AM":
                        break;
                    case "FB":
                        break;
                }
            }

            @Override
            public void onClose(AdInfo ad, int location) {
                // Closing hands onAdClosed to AdUiHelper.runOnUiThread keyed on the container, so
                // the caller's follow-up runs after the ad is dismissed.
                AdUiHelper.runOnUiThread(adContainer, new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed.run();
                    }
                });
            }
        };
        AdBanner interstitialAd = new AdBanner("6").setAdListener(listener);
        interstitialAd.show(adContainer);
        // Writing the shared timestamp right after show() blocks every interstitial for the next
        // gap, for example the next three minutes at the default.
        SettingsUtil.put("Back_Ad_Show_time", System.currentTimeMillis());
        return true;
    }

}
