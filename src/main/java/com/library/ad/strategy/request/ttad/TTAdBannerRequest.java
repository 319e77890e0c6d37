/*
 * Requests a 320x50 banner from the PAG SDK for this unit id under the "CSJ" tag. The loaded
 * PAGBannerAd is wrapped by createResource and passed to requestSuccess. An error passes only its
 * message to requestFailure, and the numeric code is not forwarded. performLoad makes no checks
 * before starting the load, so it always returns true.
 */
package com.library.ad.strategy.request.ttad;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.library.ad.core.AdRequest2;

public class TTAdBannerRequest extends AdRequest2 {

  public TTAdBannerRequest(@NonNull String unitId) {
    super("CSJ", unitId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected boolean performLoad(int version) {
    PAGBannerSize adSize = PAGBannerSize.BANNER_W_320_H_50;
    PAGBannerRequest request = new PAGBannerRequest(adSize);
    PAGBannerAd.loadAd(getUnitId(), request, new PAGBannerAdLoadListener() {
      @Override
      public void onAdLoaded(PAGBannerAd pagBannerAd) {
        requestSuccess("network_success", createResource(pagBannerAd));
      }

      @Override
      public void onError(int code, String message) {
        requestFailure("network_failure", message);
      }
    });
    return true;
  }
}
