/*
 * Concrete Facebook native ad view whose getViewId returns the ad_common_more layout; all other
 * behaviour comes from BaseFacebookNativeView.
 */
package com.jallaren.antivirus.ad.facebook;

import android.content.Context;

import com.melrelix.antivirus20.R;

public class MoreFacebookNativeView extends BaseFacebookNativeView {

    public MoreFacebookNativeView(Context context) {
        super(context);
    }

    @Override
    protected int getViewId() {
        return R.layout.ad_common_more;
    }
}
