package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.library.ad.core.AbstractAdView;

/**
 * Shows a Facebook native ad through Facebook's own template, inside this view's layout.
 */
public abstract class FacebookNativeTemplateView extends AbstractAdView<NativeAd> {

    public FacebookNativeTemplateView(Context context) {
        super(context, "FB");
    }

    /**
     * Container looked up by the resource name "ad_container"; subclasses may override it.
     */
    protected int nativeAdLayout() {
        return getIdByStr("ad_container");
    }

    @Override
    protected void onBindData(@NonNull NativeAd nativeAd) {
        removeAllViews();
        View.inflate(getContext(), getLayoutId(), this);
        ViewGroup container = getView(nativeAdLayout());
        // Without that container the ad is not shown.
        if (container == null) {
            return;
        }
        container.removeAllViews();
        container.addView(NativeAdView.render(getContext(), nativeAd, NativeAdView.Type.HEIGHT_300));
    }
}
