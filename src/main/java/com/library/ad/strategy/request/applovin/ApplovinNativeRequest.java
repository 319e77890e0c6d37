/*
 * Loads an AppLovin MAX native ad and renders it into a MaxNativeAdView built from a layout id
 * that AdUtil2 supplies. performLoad creates a loader, attaches a no-op revenue listener and a
 * native ad listener, and loads only when both the primary and the secondary layout ids are set.
 * getType chooses which layout is used. The loaded view goes to requestSuccess together with
 * getAdResult(), and the MaxAd is kept so the loader can destroy it when a newer ad arrives.
 */
package com.library.ad.strategy.request.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

public class ApplovinNativeRequest extends AdRequest2 {
    /**
     * Recreated on each performLoad; the listener's cleanup of an earlier ad goes through this
     * field.
     */
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd loadedNativeAd;

    public ApplovinNativeRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }

    /**
     * Layout selector: 1 picks the primary layout, 2 the secondary, and any other value falls back
     * to the primary; a subclass overrides it to choose.
     */
    public int getType() {
        return 1;
    }

    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // Create a native ad loader
        nativeAdLoader = new MaxNativeAdLoader(getUnitId(), AdUtil2.getCurrentActivity());
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });

        // Set a listener to be notified of native ad events
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                ad.getNativeAd().getStarRating();
                // Save ad for cleanup
                if (loadedNativeAd != null) {
                    // Clean up the old ad
                    nativeAdLoader.destroy(loadedNativeAd);
                }
                loadedNativeAd = ad;
                // Unlike the other requests, this one also passes getAdResult() to requestSuccess.
                requestSuccess("network_success", getAdResult(), createResource(nativeAdView));
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                requestFailure("network_failure", error);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                getInnerAdEventListener().onClick(getAdInfo(), 0);
            }
        });
        // The flag stays false unless both layout ids are present, so the method reports that no
        // load started even though the listeners are already attached.
        boolean request = false;
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        // For example, with both ids set and getType() returning 2, the view is inflated from the
        // secondary layout.
        if (AdUtil2.getNativeLayoutId() != null && AdUtil2.getNativeLayoutIdSecondary() != null) {
            int type = getType();
            request = true;
            if (1 == type) {
                // Load the ad
                nativeAdLoader.loadAd(new MaxNativeAdView(AdUtil2.getNativeLayoutId(), AdUtil2.getCurrentActivity()));
            } else if (2 == getType()) {
                // Load the ad
                nativeAdLoader.loadAd(new MaxNativeAdView(AdUtil2.getNativeLayoutIdSecondary(), AdUtil2.getCurrentActivity()));
            } else {
                nativeAdLoader.loadAd(new MaxNativeAdView(AdUtil2.getNativeLayoutId(), AdUtil2.getCurrentActivity()));
            }
        }
        return request;
    }

}
