/*
 * Declares seven processing methods, one per request input type including AdRequest, and two
 * boolean setters. Every method returns Object, so callers must cast or ignore results according
 * to the implementation they hold.
 */
package app.ads;

import ads_mobile_sdk.BundleData;
import ads_mobile_sdk.ConfigData;
import ads_mobile_sdk.RecordData;
import ads_mobile_sdk.RequestData;
import ads_mobile_sdk.SignalData;
import ads_mobile_sdk.StateData;

import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;

/** Handles the inputs of an ad request. */
public interface RequestHandler {
  Object processSignals(SignalData request);

  Object processRequest(RequestData request);

  Object processRecord(RecordData request);

  Object processState(StateData request);

  Object processBundle(BundleData request);

  Object processConfig(ConfigData request);

  Object processAdRequest(AdRequest request);

  Object setFlag(boolean fs2Request);

  Object setEnabled(boolean enabled);
}
