/*
 * Stand-in for AppLovin MAX com.applovin.mediation.nativeAds.MaxNativeAdView, which can't be had.
 * An empty view; no ad is ever rendered into it.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
    }
}
