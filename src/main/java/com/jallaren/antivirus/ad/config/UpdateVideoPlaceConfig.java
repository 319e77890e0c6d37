/*
 * Rewarded video placement for PLACE_ID_UPDATE_REWARD: AdMob and AppLovin video requests are
 * registered with 4 as the integer argument, and no view classes are returned. The class is
 * package-private, which works because AdConfigManager creates it from the same package.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.admob.AdMobVideoBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinvideoRequest;

import java.util.HashMap;
import java.util.Map;

class UpdateVideoPlaceConfig extends PlaceStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_UPDATE_REWARD;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        // Among the shown configs, only this one passes 4.
        inflatedRequestConfigMap(requestList, "AM", 4, AdMobVideoBaseRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 4,
                ApplovinvideoRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        return null;
    }
}
