package com.library.ad.strategy.request.facebook;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.library.ad.AdUtil2;

/**
 * Facebook native request; the loaded NativeAd is the resource, for the FB view the place maps.
 */
public class FacebookNativeAdBaseRequest extends FacebookBaseRequest {

    public FacebookNativeAdBaseRequest(@NonNull String unitId) {
        super(unitId);
    }

    @Override
    protected Ad startLoad() {
        NativeAd nativeAd = new NativeAd(AdUtil2.getApplicationContext(), getUnitId());
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
        return nativeAd;
    }
}
