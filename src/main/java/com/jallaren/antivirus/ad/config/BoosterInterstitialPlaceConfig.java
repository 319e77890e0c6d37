/*
 * Interstitial placement for PLACE_ID_BOOSET_RESULT_INT, inheriting all request setup from the
 * base class.
 */
package com.jallaren.antivirus.ad.config;

public class BoosterInterstitialPlaceConfig extends BaseInterstitialPlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_BOOSET_RESULT_INT;
    }

}
