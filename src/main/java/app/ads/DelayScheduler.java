/*
 * Both methods take milliseconds and a Continuation, returning Object as Kotlin suspend functions
 * do.
 */
package app.ads;

import kotlin.coroutines.Continuation;

/** Suspending delays. */
public interface DelayScheduler {
  Object delayFor(long delayInMillis, Continuation continuation);

  Object waitFor(long delayInMillis, Continuation continuation);
}
