/*
 * Native placement for PLACE_ID_BOOSET_RESULT_NATIVE using the shared native request and view
 * setup.
 */
package com.jallaren.antivirus.ad.config;

public class BoosterNativePlaceConfig extends BaseNativePlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_BOOSET_RESULT_NATIVE;
    }

}
