/*
 * AppLovin native request that differs from AlvMediumRequest only in getType returning 2;
 * VirusScanNativePlaceConfig uses it.
 */
package com.jallaren.antivirus.ad.applovin;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.applovin.ApplovinNativeRequest;

public class AlvSmallRequest extends ApplovinNativeRequest {

    public AlvSmallRequest(@NonNull String placeId) {
        super(placeId);
    }

    @Override
    public int getType() {
        return 2;
    }

}
