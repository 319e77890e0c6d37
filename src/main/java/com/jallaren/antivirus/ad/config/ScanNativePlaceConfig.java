/*
 * Native placement for the scan result that repeats BaseNativePlaceConfig's requests: AM, FB and
 * ALV with 1 as the integer argument, and AppLovin through AlvMediumRequest. It extends
 * PlaceStrategy directly so it can pick a different AdMob view.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;
import com.jallaren.antivirus.ad.admob.AdMobSmallNativeView;
import com.jallaren.antivirus.ad.applovin.AlvMediumRequest;
import com.jallaren.antivirus.ad.applovin.AlvNativeView;
import com.jallaren.antivirus.ad.facebook.MoreFacebookNativeView;

import java.util.HashMap;
import java.util.Map;

public class ScanNativePlaceConfig extends PlaceStrategy {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_SCAN_RESULT_NATIVE;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // The three network keys here are the same three used in viewClassConfigMap below, pairing
        // each request with its view.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(requestList, "FB", 1,
                FacebookNativeAdBaseRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 1,
                AlvMediumRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        Map<String, Class<? extends AdView>> map = new HashMap<>();
        // AdMobSmallNativeView takes the place of the base config's MoreAdMobAdvancedNativeView;
        // the FB and ALV views match the base.
        map.put("AM", AdMobSmallNativeView.class);
        map.put("FB", MoreFacebookNativeView.class);
        map.put("ALV", AlvNativeView.class);
        return map;
    }
}
