/*
 * Requests an AdColony banner view for the unit id and reports the outcome through the inherited
 * load callbacks. The SDK is configured with that id as its only zone, then an asynchronous banner
 * request is made; a filled request hands the view to onAdapterAdLoaded and an unfilled one goes
 * to onAdapterAdLoadError.
 */
package com.library.ad.strategy.request.adcolony;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.library.ad.core.d_2;

import v3.a_2;

public class AdcolonyBannerRequest extends d_2 {

    public AdcolonyBannerRequest(@NonNull String unitID) {
        super("ADC", unitID);
    }

    @Override
    protected boolean performLoad(int cacheSize) {
        String appID = getUnitId();
        // The unit id is both the single configured zone and the zone requested below.
        AdColony.configure(a_2.a(), a_2.b, new String[]{appID});
        AdColonyAdViewListener listener = new AdColonyAdViewListener() {
            @Override
            public void onRequestFilled(AdColonyAdView ad) {
                onAdapterAdLoaded(ad);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                // The error code is the zone state's name, or "-1" when no zone is given.
                if (zone != null) {
                    onAdapterAdLoadError(zone.getAdColonyZoneState().name(), "AdColonyZone = " + zone);
                } else {
                    onAdapterAdLoadError("-1", "zone = " + zone);
                }
            }

            @Override
            public void onClosed(AdColonyAdView ad) {
                super.onClosed(ad);
            }
        };

        // Request a banner-sized AdColonyAdView for the unit's zone.
        AdColonyAdSize adSize = AdColonyAdSize.BANNER;
        AdColony.requestAdView(getUnitId(), listener, adSize);
        // True only means the request was started; the result arrives later through the listener.
        return true;
    }
}
