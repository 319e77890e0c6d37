/*
 * Interstitial placement for PLACE_ID_OPEN_INT. It overrides requestConfigMap to return an empty
 * map, so the base class's network list is never built and no request classes are supplied. It
 * returns no view classes either.
 */
package com.jallaren.antivirus.ad.config;

import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;

import java.util.HashMap;
import java.util.Map;

public class OpenIntPlaceConfig extends BaseInterstitialPlaceConfig {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_OPEN_INT;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfigMap() {
        return new HashMap<>();
    }

    @Override
    protected boolean needFacebook() {
        return false;
    }

    @Override
    protected Map<String, Class<? extends AdView>> viewClassConfigMap() {
        return null;
    }
}
