/*
 * Native placement for PLACE_ID_MORE using the shared native request and view setup.
 */
package com.jallaren.antivirus.ad.config;

public class MorePlaceConfig extends BaseNativePlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_MORE;
    }

}
