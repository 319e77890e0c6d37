/*
 * Requests a PAG interstitial ad for this unit id under the "CSJ" tag. performLoad starts the load
 * with a default PAGInterstitialRequest and returns true at once. The listener later reports
 * either the wrapped PAGInterstitialAd to requestSuccess or the error message to requestFailure.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.library.ad.core.AdRequest2;

public class TTAdInstersitialRequest extends AdRequest2 {

  public TTAdInstersitialRequest(@NonNull String unitId) {
    super("CSJ", unitId);
  }

  @Override
  protected boolean performLoad(int version) {
    PAGInterstitialRequest request = new PAGInterstitialRequest();
    PAGInterstitialAd.loadAd(getUnitId(), request, new PAGInterstitialAdLoadListener() {
      @Override
      public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
        requestSuccess("network_success", createResource(pagInterstitialAd));
      }

      @Override
      public void onError(int code, String message) {
        requestFailure("network_failure", message);
      }
    });
    // No activity or cancel check is made here, so a load is always started.
    return true;
  }

  @Override
  public int compareTo(Object o) {
    return 0;
  }
}
