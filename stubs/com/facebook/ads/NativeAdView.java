/*
 * Stand-in for Facebook Audience Network (4.x API) com.facebook.ads.NativeAdView, which can't be
 * had. A loaded ad never exists here, so render only hands back an empty view.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class NativeAdView {

    public enum Type {
        HEIGHT_100,
        HEIGHT_120,
        HEIGHT_300,
        HEIGHT_400
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new LinearLayout(context);
    }

    public static View render(Context context, NativeAd nativeAd, Type type,
            NativeAdViewAttributes attributes) {
        return new LinearLayout(context);
    }
}
