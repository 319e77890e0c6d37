/*
 * Factory whose get returns a fresh SessionState object on each invocation.
 */
package app.ads;

import ads_mobile_sdk.SessionState;

public final class SessionStateProvider implements Factory {

  @Override
  public Object get() {
    return new SessionState();
  }
}
