/*
 * Builds a Smaato banner request that creates a BannerView on the current activity and asks it for
 * a 320x50 ad for this unit id. performLoad starts nothing and returns false when there is no
 * activity or when the place id equals AdUtil.CANCELID; otherwise it returns true once the load
 * call has been issued.
 */
package com.library.ad.strategy.request.smaato;

import androidx.annotation.NonNull;

import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.ad.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public class SmaatoBannerBaseRequest extends AdRequest2 {

    public SmaatoBannerBaseRequest(@NonNull String unitId) {
        super("SMA", unitId );
    }

    @Override
    protected boolean performLoad(int version) {
        // The BannerView must be built with an activity, so without one the request is refused
        // rather than started.
        if (AdUtil2.getActivity() == null) {
            return false;
        }
        // A place id matching AdUtil.CANCELID means the request is skipped and reported as not
        // started.
        if(AdUtil.CANCELID.equals(getPlaceId())){
            return false;
        }
        BannerView bannerView = new BannerView(AdUtil2.getActivity());
        bannerView.loadAd(getUnitId(), BannerAdSize.XX_LARGE_320x50);
        bannerView.setEventListener(new BannerView.EventListener() {
            @Override
            public void onAdLoaded(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {

            }

            @Override
            public void onAdImpression(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdClicked(@NonNull BannerView bannerView) {

            }

            @Override
            public void onAdTTLExpired(@NonNull BannerView bannerView) {

            }
        });
        // True only means the load was issued; the ad itself arrives later.
        return true;
    }
}
