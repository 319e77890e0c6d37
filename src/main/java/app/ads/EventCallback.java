/*
 * Every callback has a default body that ignores its arguments and returns Unit.INSTANCE at once,
 * so implementers override only the events they handle.
 */
package app.ads;

import ads_mobile_sdk.ServingEvent;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Event callbacks whose default implementations do nothing. */
public interface EventCallback {
  /**
   * Returning Unit.INSTANCE directly means a Kotlin caller sees the call complete without
   * suspending.
   */
  default Object onEventAsync(Continuation continuation) {
    return Unit.INSTANCE;
  }
  default Object onKeyEvent(com.google.android.libraries.ads.mobile.sdk.common.k_2 it, Continuation continuation) {
    return Unit.INSTANCE;
  }
  default Unit onComplete() {
    return Unit.INSTANCE;
  }
  default Object onMapEvent(Map map, Continuation continuation) {
    return Unit.INSTANCE;
  }
  default Object onServingEvent(ServingEvent it, Continuation continuation) {
    return Unit.INSTANCE;
  }

}
