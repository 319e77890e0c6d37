/*
 * Shared native strategy for places that supply only placeId. It maps the AM, FB and ALV networks
 * to native request classes, passing 1 as the integer argument, and uses AlvMediumRequest for
 * AppLovin. It then pairs each network key with the view class that renders its ad.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;
import com.jallaren.antivirus.ad.admob.MoreAdMobAdvancedNativeView;
import com.jallaren.antivirus.ad.applovin.AlvMediumRequest;
import com.jallaren.antivirus.ad.applovin.AlvNativeView;
import com.jallaren.antivirus.ad.facebook.MoreFacebookNativeView;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNativePlaceConfig extends PlaceStrategy {

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        HashMap<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(requestList, "FB", 1,
                FacebookNativeAdBaseRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 1,
                AlvMediumRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        // Keys match those in requestConfigMap, so each network that can load a native ad here
        // also has a view class; AdMob uses the advanced native view.
        Map<String, Class<? extends AdView>> map = new HashMap<>();
        map.put("AM", MoreAdMobAdvancedNativeView.class);
        map.put("FB", MoreFacebookNativeView.class);
        map.put("ALV", AlvNativeView.class);
        return map;
    }

}
