/*
 * Loads a Smaato interstitial for this unit id and turns the SDK's callbacks into the base
 * request's lifecycle events. performLoad checks for a current activity and for AdUtil.CANCELID,
 * then starts the load with the interstitialListener field. A loaded ad's model is wrapped by
 * createResource and passed to requestSuccess, and load errors go to requestFailure. Impressions,
 * show errors, clicks and closes map to showSuccess, showFailure, adClick and adClose.
 */
package com.library.ad.strategy.request.smaato;

import androidx.annotation.NonNull;

import com.library.ad.AdUtil2;
import com.library.ad.core.AdRequest2;
import com.library.ad.utils.AdUtil;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialError;

public class SmaatoInterstitialAdBaseRequest extends AdRequest2 {

  public SmaatoInterstitialAdBaseRequest(@NonNull String unitId) {
    super("SMA", unitId);
  }

  /**
   * One listener is created with each request object, so every load started by this request
   * reports into the same base-class state.
   */
  EventListener interstitialListener = new EventListener() {

    @Override
    public void onAdLoaded(
        @NonNull final Interstitial interstitial,
        @NonNull final Interstitial.Model model
    ) {
      // The Interstitial.Model argument, not the Interstitial, is what gets wrapped as the
      // resource.
      requestSuccess("network_success", createResource(model));
    }

    @Override
    public void onAdImpression(@NonNull final Interstitial interstitial) {
      showSuccess();
    }

    @Override
    public void onAdFailedToLoad(
        @NonNull final Interstitial interstitial,
        @NonNull final InterstitialError error
    ) {
      // The error's toString text becomes the failure message.
      requestFailure("network_failure", error.toString());
    }

    @Override
    public void onAdFailedToShow(
        @NonNull Interstitial interstitial,
        @NonNull InterstitialError interstitialError
    ) {
      showFailure("show_failure", interstitialError.toString());
    }

    @Override
    public void onAdClicked(@NonNull final Interstitial interstitial) {
      adClick();
    }

    @Override
    public void onAdClosed(@NonNull final Interstitial interstitial) {
      adClose();
    }

    @Override
    public void onAdTTLExpired(@NonNull Interstitial interstitial) {

    }
  };

  @Override
  protected boolean performLoad(int version) {
    if (AdUtil2.getActivity() == null) {
      return false;
    }
    if (AdUtil.CANCELID.equals(getPlaceId())) {
      return false;
    }
    // The load is asynchronous; returning true only means it was started.
    Interstitial.loadAd(getUnitId(), interstitialListener);
    return true;
  }
}
