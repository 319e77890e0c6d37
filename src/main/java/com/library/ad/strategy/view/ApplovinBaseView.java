/*
 * Places an AppLovin MaxNativeAdView, rendered elsewhere, inside this view's inflated layout.
 * onBindData inflates getLayoutId() into this view and finds the container given by
 * nativeAdLayout(). It then detaches the ad view from any old parent and adds it to the emptied
 * container at full width.
 */
package com.library.ad.strategy.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.library.ad.core.AbstractAdView;

public abstract class ApplovinBaseView extends AbstractAdView<MaxNativeAdView> {
  public ApplovinBaseView(Context context) {
    super(context, "ALV");
  }

  /**
   * The default looks up the LinearLayout whose id is named ad_container; subclasses can override
   * it to use another id.
   */
  protected int nativeAdLayout() {
    return getIdByStr(
        "ad_container");
  }

  @Override
  protected void onBindData(@NonNull MaxNativeAdView value) {
    View.inflate(getContext(), getLayoutId(), this);

    LinearLayout nativeAdLayout = getView(nativeAdLayout());
    // If the layout has no such container, the ad view is left where it is.
    if (nativeAdLayout == null) {
      return;
    }

    ViewGroup nativeAdViewParent = (ViewGroup) value.getParent();
    if (nativeAdViewParent != null) {
      // A view can have only one parent, so the old parent is cleared first; this also removes its
      // other children.
      nativeAdViewParent.removeAllViews();
    }
    nativeAdLayout.removeAllViews();
    nativeAdLayout.addView(value,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
  }
}
