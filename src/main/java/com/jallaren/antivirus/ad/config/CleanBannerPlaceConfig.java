/*
 * Banner placement for PLACE_ID_CLEAN_BANNER built directly on PlaceStrategy. It registers AdMob
 * and AppLovin banner requests with 2 as the integer argument, adds no Facebook entry, and returns
 * no view classes.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.applovin.ApplovinBannerRequest;
import com.jallaren.antivirus.ad.admob.AdmobBannerBottomRequest;

import java.util.HashMap;
import java.util.Map;

public class CleanBannerPlaceConfig extends PlaceStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_CLEAN_BANNER;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // Same request map as the scan and junk banner configs; only placeId differs.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 2, AdmobBannerBottomRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 2,
                ApplovinBannerRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        return null;
    }

}
