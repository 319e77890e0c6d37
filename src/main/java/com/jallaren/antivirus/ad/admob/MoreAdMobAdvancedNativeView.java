package com.jallaren.antivirus.ad.admob;

import android.content.Context;

import com.library.ad.strategy.view.AdMobUnifiedNativeBaseAdView;
import com.melrelix.antivirus20.R;

/**
 * AdMob native ad in the full-size template, for the More page and the result pages that use the
 * common native place set-up.
 */
public class MoreAdMobAdvancedNativeView extends AdMobUnifiedNativeBaseAdView {

    public MoreAdMobAdvancedNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[]{R.layout.ad_native_general_layout};
    }
}
