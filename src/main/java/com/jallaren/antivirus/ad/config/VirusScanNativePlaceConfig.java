/*
 * Native placement for PLACE_ID_SCAN that pairs AM, FB and ALV native requests, registered with 1
 * as the integer argument, with their views. It differs from ScanNativePlaceConfig only in loading
 * AppLovin ads through AlvSmallRequest instead of AlvMediumRequest.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobSmallNativeView;
import com.jallaren.antivirus.ad.applovin.AlvNativeView;
import com.jallaren.antivirus.ad.applovin.AlvSmallRequest;
import com.jallaren.antivirus.ad.facebook.MoreFacebookNativeView;

import java.util.HashMap;
import java.util.Map;

public class VirusScanNativePlaceConfig extends PlaceStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_SCAN;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(requestList, "FB", 1,
                FacebookNativeAdBaseRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 1,
                AlvSmallRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        // Same view classes as ScanNativePlaceConfig, so the small AppLovin request is shown
        // through AlvNativeView and its single frame layout, as the medium one is.
        Map<String, Class<? extends AdView>> map = new HashMap<>();
        map.put("AM", AdMobSmallNativeView.class);
        map.put("FB", MoreFacebookNativeView.class);
        map.put("ALV", AlvNativeView.class);
        return map;
    }
}
