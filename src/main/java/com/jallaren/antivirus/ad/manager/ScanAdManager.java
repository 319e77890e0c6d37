/*
 * Handles the scan screen's ads: a native ad on placeId "1", preloaded and later shown only if
 * ready, and an interstitial on placement "2" with the same split between preload and show. Each
 * method first returns early, or returns false, unless AdConsentHelper permits requests. The
 * interstitial shares the "Back_Ad_Show_time" throttle with the other ad managers. The native ad
 * has no time gap and never touches that timestamp.
 */
package com.jallaren.antivirus.ad.manager;

import android.view.ViewGroup;

import app.core.MemberPrefs;

import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.AdUiHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.util.SettingsUtil;

public class ScanAdManager {

    /**
     * Used by the ready checks in preloadNativeAd and showNativeAd and by showNativeAd's AdBanner.
     * preloadNativeAd builds its banner with the literal "1", which matches this initial value.
     */
    private static String placeId = "1";

    /**
     * 广告预加载
     */
    public static void preloadNativeAd() {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }

        if(AdUtil2.getApplovinNativeView()==null||AdUtil2.getApplovinBannerView()==null){
            AdConfigManager.setApplovinView();
        }

        // Preloads only when no ad is ready, so repeated calls make no new request while one is
        // held.
        if (!AdBanner.isAdReady(placeId)) {
            new AdBanner("1").preload();
        }
    }


    /**
     * 加载插屏广告
     */
    public static void preloadInterstitialAd() {
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }
        // The gap is 180000 ms unless "Back_Ad_Time" or, failing that, "Back_Ad_time" is stored;
        // with a last show time of 0 the check passes on first use.
        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {
            return;
        }
        if (!AdBanner.isAdReady("2")) {
            new AdBanner("2").preload();
        }
    }


    /**
     * 显示广告
     *
     * @param contianer 父容器
     * @return 是否展示
     */
    public static boolean showNativeAd( final ViewGroup contianer){

        if(!AdConsentHelper.isReadyForAdRequest()){
            return false;
        }

        // Nothing is loaded here: without a preloaded ad the method returns false and the
        // container is left untouched.
        if (!AdBanner.isAdReady(placeId)) {
            return false;
        }

        if(AdUtil2.getApplovinNativeView()==null||AdUtil2.getApplovinBannerView()==null){
            AdConfigManager.setApplovinView();
        }

        AdListener listener = new AdListener() {
            @Override
            public void onShow(AdInfo ad, int location) {


            }

            @Override
            public void onClick(AdInfo ad, int location) {

            }

            @Override
            public void onClose(AdInfo ad, int location) {

            }
        };


        // true is returned right after show() is called, without waiting for any listener
        // callback.
        AdBanner bannerAd = new AdBanner(placeId);
        bannerAd.setAdListener(listener);
        bannerAd.show(contianer);
        return true;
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

        if (!AdBanner.isAdReady("2")) {
            return false;
        }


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
            public void onClick(AdInfo ad, int location) {

                switch (ad.getAdSource()) {
                    case "AM":
                        break;
                    case "FB":
                        break;
                }
            }

            @Override
            public void onClose(AdInfo ad, int location) {
                // onAdClosed is passed to AdUiHelper.runOnUiThread with the container, so it runs
                // after the interstitial closes rather than when this method returns.
                AdUiHelper.runOnUiThread(adContainer, new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed.run();
                    }
                });
            }
        };
        AdBanner interstitialAd = new AdBanner("2").setAdListener(listener);
        interstitialAd.show(adContainer);
        // Stamping the time here starts the shared gap, so the Booster, Clean and Exit
        // interstitials are also held back until it passes.
        SettingsUtil.put("Back_Ad_Show_time", System.currentTimeMillis());
        return true;
    }


}
