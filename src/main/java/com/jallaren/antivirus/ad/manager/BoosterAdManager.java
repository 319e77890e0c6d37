/*
 * Serves the booster screen's ads through static methods: a native/banner ad on placement "3" and
 * an interstitial on placement "4". Each method returns early unless
 * AdConsentHelper.isReadyForAdRequest() holds. showInterstitialAd returns false unless placement
 * "4" is already loaded, which preloadInterstitialAd arranges. Both interstitial methods are
 * throttled by a gap from settings and the "Back_Ad_Show_time" timestamp, which the other ad
 * managers also read.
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

public class BoosterAdManager {

    public static void preloadAndShowNativeAd(final ViewGroup adContainer, AdLoadListener loadListener){
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }
        // Sets up the AppLovin views through AdConfigManager when either one is missing, before
        // any ad request is made.
        if(AdUtil2.getApplovinNativeView()==null||AdUtil2.getApplovinBannerView()==null){
            AdConfigManager.setApplovinView();
        }
        AdBanner bannerAd = new AdBanner("3").setLoadListener(loadListener);
        // A ready ad is shown at once; otherwise loadAndShow fetches it into the same container,
        // and loadListener is attached in both cases.
        if(AdBanner.isAdReady("3")){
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
        // The gap is in milliseconds: "Back_Ad_Time" wins, then "Back_Ad_time", then 180000 (three
        // minutes). Example: last shown at 1,000,000 and now 1,120,000 gives 120000 < 180000, so
        // nothing is preloaded.
        long showGap = (long) SettingsUtil.get("Back_Ad_Time", (long) SettingsUtil.get("Back_Ad_time", 180000L));
        long lastInterstitialTime = (long) SettingsUtil.get("Back_Ad_Show_time", 0L);
        if (System.currentTimeMillis() - lastInterstitialTime < showGap) {
            return;
        }
        if (!AdBanner.isAdReady("4")) {
            new AdBanner("4").preload();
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

        if (!AdBanner.isAdReady("4")) {
            return false;
        }


        // The throttle is checked again at show time, since another manager may have written
        // "Back_Ad_Show_time" after the preload.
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
                // onAdClosed runs through AdUiHelper.runOnUiThread with the container, after the
                // ad closes rather than when this method returns; a null onAdClosed would throw
                // here.
                AdUiHelper.runOnUiThread(adContainer, new Runnable() {
                    @Override
                    public void run() {
                        onAdClosed.run();
                    }
                });
            }
        };
        AdBanner interstitialAd = new AdBanner("4").setAdListener(listener);
        interstitialAd.show(adContainer);
        // Recording the time after show() starts the gap for every manager that reads
        // "Back_Ad_Show_time".
        SettingsUtil.put("Back_Ad_Show_time", System.currentTimeMillis());
        return true;
    }


}
