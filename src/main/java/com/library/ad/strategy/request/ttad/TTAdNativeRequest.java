/*
 * Requests a PAG native ad for this unit id under the "CSJ" tag, with no precondition checks
 * before the load. The loaded PAGNativeAd is wrapped by createResource and given to
 * requestSuccess, and an error's message goes to requestFailure. performLoad returns true as soon
 * as the load is started.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.library.ad.core.AdRequest2;

public class TTAdNativeRequest extends AdRequest2 {


  public TTAdNativeRequest(@NonNull String unitId) {
    super("CSJ", unitId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected boolean performLoad(int version) {
    PAGNativeRequest request = new PAGNativeRequest();
    PAGNativeAd.loadAd(getUnitId(), request, new PAGNativeAdLoadListener() {
      @Override
      public void onAdLoaded(PAGNativeAd pagNativeAd) {
        requestSuccess("network_success", createResource(pagNativeAd));
      }

      @Override
      public void onError(int code, String message) {
        // Only the message reaches the failure report; the int code is dropped.
        requestFailure("network_failure", message);
      }
    });
    return true;
  }
}
