/*
 * Abstract base for views that display a com.google.android.gms NativeAd, registered under the
 * "AM" tag; its onBindData does nothing with the ad.
 */
package com.library.ad.strategy.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.library.ad.core.AbstractAdView;

public abstract class AdmobNativeBaseAdView extends AbstractAdView<NativeAd> {

  public AdmobNativeBaseAdView(Context context) {
    super(context, "AM");
  }

  @Override
  protected void onBindData(@NonNull NativeAd value) {

  }
}
