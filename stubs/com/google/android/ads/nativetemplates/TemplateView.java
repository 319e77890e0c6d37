/*
 * Stand-in for Google's native templates (sample code for AdMob native ads, not published)
 * com.google.android.ads.nativetemplates.TemplateView, which can't be had. A view holding the
 * template layout; no ad is ever filled into it.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public void setTemplateLayout(int layoutId) {
        removeAllViews();
        View.inflate(getContext(), layoutId, this);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
