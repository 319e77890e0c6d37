package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

/**
 * AdMob interstitial for the interstitial places; the loaded InterstitialAd is the resource. Its
 * show, click and close reach the place's listener, which the interstitial managers wait on.
 */
public class AdmobIntRequest extends AdRequest2 {

    public AdmobIntRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        InterstitialAd.load(new AdRequest.Builder(getUnitId()).build(), new AdLoadCallback<InterstitialAd>() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setAdEventCallback(new InterstitialAdEventCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        getInnerAdEventListener().onShow(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdClicked() {
                        getInnerAdEventListener().onClick(getAdInfo(), 0);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        getInnerAdEventListener().onClose(getAdInfo(), 0);
                    }
                });
                requestSuccess("network_success", createResource(ad));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                requestFailure("network_failure", adError);
            }
        });
        return true;
    }
}
