package com.jallaren.antivirus.ad.admob;

import android.content.Context;

import com.library.ad.strategy.view.AdMobUnifiedNativeBaseAdView;
import com.melrelix.antivirus20.R;

/**
 * AdMob native ad in the small template, for the scan result places.
 */
public class AdMobSmallNativeView extends AdMobUnifiedNativeBaseAdView {

    public AdMobSmallNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_native_small_layout};
    }
}
