/*
 * Loads an AppLovin MAX adaptive banner, with the request itself acting as the view's listener.
 * performLoad creates a MaxAdView bound to the current activity, sizes it to full width and the
 * adaptive banner height, and starts the load. On load, the same view held in adView is handed to
 * requestSuccess as the resource. Load failures go to requestFailure and clicks go to the inner
 * event listener; the other events are ignored.
 */
package com.library.ad.strategy.request.applovin;

import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;

public class ApplovinBannerRequest extends AdRequest2 implements MaxAdViewAdListener {
    private MaxAdView adView;

    public ApplovinBannerRequest(@NonNull String unitId) {
        super("ALV", unitId);
    }


    @Override
    protected boolean performLoad(int timeout) {
        if (AdUtil2.getCurrentActivity() == null) {
            return false;
        }
        if (AdUtil.CANCELID.equals(getPlaceId())) {
            return false;
        }
        // A new view is created on each load and replaces the field; onAdLoaded reads this field,
        // so it must be assigned before loadAd.
        adView = new MaxAdView(getUnitId(), AdUtil2.getCurrentActivity());
        adView.setListener(this);

        // Adaptive banner height in dp, converted to pixels
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(AdUtil2.getCurrentActivity()).getHeight();
        // The adaptive height is in dp and the layout needs pixels; for example, 50 dp on a screen
        // with density 2.0 becomes 100 px.
        int heightPx = AppLovinSdkUtils.dpToPx(AdUtil2.getApplicationContext(), heightDp);

        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // This asks MAX for an adaptive banner, which matches the adaptive height set above.
        adView.setExtraParameter("adaptive_banner", "true");
        adView.setBackgroundColor(getColor());

        adView.setListener(this);
        adView.loadAd();
        return true;
    }

    /**
     * Background colour for the banner view; it is transparent here, and a subclass can return
     * another colour.
     */
    public int getColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        requestSuccess("network_success", createResource(adView));
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {
        getInnerAdEventListener().onClick(getAdInfo(), 0);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        requestFailure("network_failure", error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

}
