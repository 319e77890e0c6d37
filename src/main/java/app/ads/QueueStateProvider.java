/*
 * Factory whose get returns a newly constructed QueueState each time it is called.
 */
package app.ads;

import ads_mobile_sdk.QueueState;

public final class QueueStateProvider implements Factory {

  @Override
  public Object get() {
    return new QueueState();
  }
}
