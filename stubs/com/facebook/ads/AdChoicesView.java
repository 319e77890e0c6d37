/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.AdChoicesView, which can't be
 * had. An empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
