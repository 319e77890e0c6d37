/*
 * Holds one EventCounter created at class initialization and shared through INSTANCE.
 */
package app.ads;

import ads_mobile_sdk.EventCounter;

public abstract class EventCounterHolder {
  public static final EventCounter INSTANCE = new EventCounter();
}
