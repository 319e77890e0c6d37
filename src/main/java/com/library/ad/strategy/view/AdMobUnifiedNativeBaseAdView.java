/*
 * Shows a NativeAd from the com.google.android.libraries.ads.mobile.sdk package inside a
 * native-templates TemplateView, registered under the "AM" tag. Each bind replaces the current
 * content with a fresh template.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class AdMobUnifiedNativeBaseAdView extends AbstractAdView<NativeAd> {

  public AdMobUnifiedNativeBaseAdView(Context context) {
    super(context, "AM");
  }

  @Override
  protected void onBindData(@NonNull NativeAd nativeAd) {
    // Clearing first lets the view be rebound without stacking templates.
    removeAllViews();
    TemplateView templateView = new TemplateView(getContext());
    int layoutId = getLayoutId();
    // A layout id of zero or less keeps the template's default layout.
    if (layoutId > 0) {
      templateView.setTemplateLayout(layoutId);
    }
    addView(templateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    // The ad is set only after the template has its layout and is attached.
    templateView.setNativeAd(nativeAd);
  }

}
