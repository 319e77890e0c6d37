/*
 * Loads a PAG native ad the same way as the plain native request, but reports success through the
 * three-argument requestSuccess, passing getAdResult() alongside the wrapped ad. As in the other
 * PAG requests, errors forward only their message, and performLoad returns true once the load is
 * issued.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.library.ad.core.AdRequest2;

public class TTAdPrimitiveRequest extends AdRequest2 {

  public TTAdPrimitiveRequest(@NonNull String unitId) {
    super("CSJ", unitId);
  }

  @Override
  protected boolean performLoad(int version) {
    PAGNativeRequest request = new PAGNativeRequest();
    PAGNativeAd.loadAd(getUnitId(), request, new PAGNativeAdLoadListener() {
      @Override
      public void onAdLoaded(PAGNativeAd pagNativeAd) {
        // getAdResult() is read when the callback runs, not when the load was started.
        requestSuccess("network_success", getAdResult(), createResource(pagNativeAd));
      }

      @Override
      public void onError(int code, String message) {
        requestFailure("network_failure", message);
      }
    });
    return true;
  }
}
