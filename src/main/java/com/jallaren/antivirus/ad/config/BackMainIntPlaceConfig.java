/*
 * Interstitial placement for PLACE_ID_BACK_MAIN, inheriting all request setup from the base class.
 */
package com.jallaren.antivirus.ad.config;

public class BackMainIntPlaceConfig extends BaseInterstitialPlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_BACK_MAIN;
    }

}
