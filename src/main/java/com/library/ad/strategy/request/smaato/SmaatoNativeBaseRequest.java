/*
 * Requests a Smaato native ad for this unit id, with the request object itself registered as the
 * SDK listener. performLoad needs a non-null reference, a current activity and a place id other
 * than AdUtil.CANCELID. It then builds a NativeAdRequest and loads it bound to the activity's
 * lifecycle. Load results go to requestSuccess with the renderer wrapped by createResource, or to
 * requestFailure. Clicks, impressions and TTL expiry are forwarded to the inner ad event listener
 * when one is set.
 */
package com.library.ad.strategy.request.smaato;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.core.lifecycle.Lifecycling;
import com.smaato.sdk.nativead.NativeAd;
import com.smaato.sdk.nativead.NativeAdError;
import com.smaato.sdk.nativead.NativeAdRenderer;
import com.smaato.sdk.nativead.NativeAdRequest;

public class SmaatoNativeBaseRequest extends AdRequest2 implements NativeAd.Listener {

  public SmaatoNativeBaseRequest(@NonNull String unitId) {
    super("SMA", unitId);
  }

  @Override
  public void onAdClicked(@NonNull NativeAd nativeAd) {
    // The inner listener may be absent, so the event is forwarded only after a null check; 0 is
    // passed as the second argument.
    if (getInnerAdEventListener() != null) {
      getInnerAdEventListener().onClick(getAdInfo(), 0);
    }
  }

  @Override
  public void onAdFailedToLoad(@NonNull NativeAd nativeAd, @NonNull NativeAdError nativeAdError) {
    requestFailure("network_failure", nativeAdError.toString());
  }

  @Override
  public void onAdImpressed(@NonNull NativeAd nativeAd) {
    if (getInnerAdEventListener() != null) {
      getInnerAdEventListener().onShow(getAdInfo(), 0);
    }
  }

  @Override
  public void onAdLoaded(@NonNull NativeAd nativeAd, @NonNull NativeAdRenderer nativeAdRenderer) {
    requestSuccess("network_success", createResource(nativeAdRenderer));
  }

  @Override
  public void onTtlExpired(@NonNull NativeAd nativeAd) {
    if (getInnerAdEventListener() != null) {
      getInnerAdEventListener().onAdTimeOver(getAdInfo(), 0);
    }
  }

  @Override
  protected boolean performLoad(int version) {
    // reference is inherited from the base request and supplies the context the load is bound to.
    Object context = reference;
    if (context == null) {
      return false;
    }
    if (AdUtil2.getActivity() == null) {
      return false;
    }
    if (AdUtil.CANCELID.equals(getPlaceId())) {
      return false;
    }
    // With shouldReturnUrlsForImageAssets(false), the SDK is not asked to hand back image assets
    // as bare URLs.
    NativeAdRequest nativeAdRequest = NativeAdRequest.builder()
        .adSpaceId(getUnitId())
        .shouldReturnUrlsForImageAssets(false)
        .build();
    try {
      if (context instanceof Activity) {
        // Lifecycling.of ties the native load to the activity's lifecycle.
        NativeAd.loadAd(Lifecycling.of((Activity) context), nativeAdRequest, this);
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

}
