package com.library.ad.strategy.request.adcolony;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.library.ad.core.d_2;

import v3.a_2;

/**
 * Loads an AdColony interstitial for the zone named by the unit id and reports fill or failure
 * through the inherited adapter callbacks.
 */
public class AdInterstitialRequest extends d_2 {

    public AdInterstitialRequest(@NonNull String unitId) {
        super("ADC", unitId);
    }

    @Override
    protected boolean performLoad(int cacheSize) {
        a_2.a();
        String appID = getUnitId();
        // The unit id is configured as the only zone and is the same zone requested below.
        AdColony.configure(a_2.a(), a_2.b, new String[]{appID});
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener(){
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                onAdapterAdLoaded(ad);
            }

            /**
             * Ad expired, a new ad will need to be requested.
             *
             * @param ad Ad object that has expired.
             */
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
            }

            /**
             * Request failed to yield an ad.
             *
             * @param zone the zone/ad spot for which the ad request was made.
             */
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                if (zone != null) {
                    // The zone state name becomes the error code; a null zone gives "-1".
                    onAdapterAdLoadError(zone.getAdColonyZoneState().name(), "AdColonyZone = " + zone);
                } else {
                    onAdapterAdLoadError("-1", "zone = " + zone);
                }
            }
        };
        AdColony.requestInterstitial(getUnitId(), listener);
        // True only means the request was issued; the outcome arrives later through the listener.
        return true;
    }
}
