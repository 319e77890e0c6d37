package app.ads;

import ads_mobile_sdk.CollectedValue;

import kotlin.coroutines.Continuation;

/** Suspending consumer of {@link CollectedValue} items. */
public interface SuspendCollector {
  /**
   * Kotlin suspend signature: the Object result may be the coroutine-suspended marker instead of a
   * value.
   */
  Object collect(CollectedValue it, Continuation continuation);
}
