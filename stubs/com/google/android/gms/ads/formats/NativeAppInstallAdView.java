/*
 * Stand-in for Google Mobile Ads (legacy play-services-ads)
 * com.google.android.gms.ads.formats.NativeAppInstallAdView, which can't be had. A plain
 * FrameLayout that keeps its asset views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View imageView;
    private View storeView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    /**
     * Empty here, so the ad is never bound to this view. In Google Mobile Ads, setNativeAd
     * registers the ad with the view so that its impressions and clicks are tracked.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
