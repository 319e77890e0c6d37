/*
 * Stand-in for Google Mobile Ads (legacy play-services-ads)
 * com.google.android.gms.ads.formats.NativeAd, which can't be had.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract void destroy();

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
