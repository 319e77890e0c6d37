package app.ads;

import ads_mobile_sdk.AdError;
import ads_mobile_sdk.AdSize;
import ads_mobile_sdk.AdState;

import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;

import kotlin.coroutines.Continuation;

/** Controller for a loaded ad. */
public interface AdController {
  /** Returns the {@link ResponseInfo} of the ad. */
  ResponseInfo getResponseInfo();

  /** Returns the current {@link AdState} of the ad. */
  AdState getAdState();

  /** Returns the {@link AdSize} of the ad. */
  AdSize getAdSize();

  /** Returns the {@link AdError} of the ad. */
  AdError getAdError();

  /** Returns the ad unit ID of the ad. */
  String getAdUnitId();

  /** Destroys this ad. */
  void destroy();

  /**
   * setListener takes a ResponseInfo. loadAd below follows the Kotlin suspend convention, so its
   * Object result may be the coroutine-suspended marker.
   */
  void setListener(ResponseInfo listener);

  /** Loads the ad. */
  Object loadAd(Continuation continuation);
}
