/*
 * App-open placement for PLACE_ID_OPEN built directly on PlaceStrategy. AdMob and AppLovin open-ad
 * requests are registered with 6 as the integer argument, no Facebook entry is added, and no view
 * classes are returned.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.applovin.ApplovinOpenRequest;
import com.jallaren.antivirus.ad.admob.AdmobOpenRequest;

import java.util.HashMap;
import java.util.Map;

public class OpenAdPlaceConfig extends PlaceStrategy {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_OPEN;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // Among the shown configs, 6 is used only here, alongside the two open-ad request classes.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 6, AdmobOpenRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 6,
                ApplovinOpenRequest.class);
        return requestList;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        return null;
    }

}
