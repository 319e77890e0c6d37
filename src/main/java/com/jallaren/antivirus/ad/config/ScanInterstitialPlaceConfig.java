/*
 * Interstitial placement for PLACE_ID_SCAN_RESULT_INT, inheriting all request setup from the base
 * class.
 */
package com.jallaren.antivirus.ad.config;

public class ScanInterstitialPlaceConfig extends BaseInterstitialPlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_SCAN_RESULT_INT;
    }

}
