/*
 * Shared interstitial strategy in which subclasses supply only placeId. requestConfigMap registers
 * AdMob, AppLovin and, unless needFacebook is overridden to false, Facebook interstitial requests,
 * passing 3 as the integer argument for each.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;
import com.library.ad.strategy.request.facebook.FacebookInterstitialBaseRequest;
import com.jallaren.antivirus.ad.admob.AdmobIntRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseInterstitialPlaceConfig extends PlaceStrategy {

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        // A new map is built on every call, so nothing is shared between places or between calls.
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestList = new HashMap<>();
        inflatedRequestConfigMap(requestList, "AM", 3, AdmobIntRequest.class);
        inflatedRequestConfigMap(requestList, "ALV", 3,
                ApplovinInterstitialRequest.class);
        if (needFacebook()) {
            inflatedRequestConfigMap(requestList, "FB", 3,
                    FacebookInterstitialBaseRequest.class);
        }
        return requestList;
    }

    protected boolean needFacebook() {
        return true;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        // No view classes: interstitial places here register requests only.
        return null;
    }

}
