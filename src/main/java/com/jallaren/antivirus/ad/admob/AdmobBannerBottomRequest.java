/*
 * Loads an AdMob standard banner under the "AM" tag. performLoad creates an AdView on the current
 * activity and starts the load, and the load callbacks report the result through requestSuccess or
 * requestFailure. Ad clicks are forwarded to the inner event listener.
 */
package com.jallaren.antivirus.ad.admob;

import androidx.annotation.NonNull;

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.AdView;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;

/**
 * AdMob standard banner for the banner places at the bottom of the scan, clean and junk screens.
 * A fresh AdView is made on each load, and that view is the resource, placed into the caller's
 * container.
 */
public class AdmobBannerBottomRequest extends AdRequest2 {
    private AdView adView;

    public AdmobBannerBottomRequest(@NonNull String unitId) {
        super("AM", unitId);
    }

    @Override
    protected boolean performLoad(int timeout) {
        // When canLoad refuses, no view is created and false is returned.
        if (!canLoad()) {
            return false;
        }
        // A new view replaces the field on every load, built on whatever activity AdUtil2 reports
        // as current.
        adView = new AdView(AdUtil2.getCurrentActivity());
        adView.loadAd(new BannerAdRequest.Builder(getUnitId(), AdSize.BANNER).build(),
                new AdLoadCallback<BannerAd>() {
                    @Override
                    public void onAdLoaded(BannerAd ad) {
                        // The click callback can be attached only once the BannerAd exists. Clicks
                        // are reported with index 0.
                        ad.setAdEventCallback(new BannerAdEventCallback() {
                            @Override
                            public void onAdClicked() {
                                getInnerAdEventListener().onClick(getAdInfo(), 0);
                            }
                        });
                        // The resource wraps the AdView, not the BannerAd, so callers place the
                        // view itself.
                        requestSuccess("network_success", createResource(adView));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        requestFailure("network_failure", adError);
                    }
                });
        // true only means the load has started; the outcome arrives later through the callbacks.
        return true;
    }
}
