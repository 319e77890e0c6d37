/*
 * Fills a container with the ad for placement "7" once AdConsentHelper allows requests. The
 * AppLovin views are set up if either is missing. A ready ad is then shown directly, otherwise it
 * is loaded and shown, with loadListener attached.
 */
package com.jallaren.antivirus.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdLoadListener;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;

public class MoreAdManager {

    public static void loadMoreAd(final ViewGroup adContainer, AdLoadListener loadListener){
        if(!AdConsentHelper.isReadyForAdRequest()){
            return;
        }
        if(AdUtil2.getApplovinNativeView()==null||AdUtil2.getApplovinBannerView()==null){
            AdConfigManager.setApplovinView();
        }
        AdBanner bannerAd = new AdBanner("7").setLoadListener(loadListener);
        if(AdBanner.isAdReady("7")){
            bannerAd.show(adContainer);
        }else{
            bannerAd.loadAndShow(adContainer);
        }

    }

}
