/*
 * Factory whose get returns a new CacheState on every call, never a shared one.
 */
package app.ads;

import ads_mobile_sdk.CacheState;

public final class CacheStateProvider implements Factory {

  @Override
  public Object get() {
    return new CacheState();
  }
}
