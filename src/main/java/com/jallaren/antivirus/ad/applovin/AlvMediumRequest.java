/*
 * AppLovin native request whose only change from its parent is getType returning 1; the
 * medium-native place configs use it.
 */
package com.jallaren.antivirus.ad.applovin;

import androidx.annotation.NonNull;

import com.library.ad.strategy.request.applovin.ApplovinNativeRequest;

public class AlvMediumRequest extends ApplovinNativeRequest {

    public AlvMediumRequest(@NonNull String placeId) {
        super(placeId);
    }

    @Override
    public int getType() {
        return 1;
    }

}
