/*
 * AppLovin native view whose layoutIds hands the parent a one-element array holding the shared
 * frame layout resource.
 */
package com.jallaren.antivirus.ad.applovin;

import android.content.Context;

import com.library.ad.strategy.view.ApplovinBaseView;
import com.melrelix.antivirus20.R;

public class AlvNativeView extends ApplovinBaseView {

    public AlvNativeView(Context context) {
        super(context);
    }

    @Override
    protected int[] layoutIds() {
        return new int[] { R.layout.ad_framelayout };
    }

}
