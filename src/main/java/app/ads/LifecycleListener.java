/*
 * Receives lifecycle events as suspending calls; onStart and onStop return Unit at once by
 * default, so implementers need only supply onEvent.
 */
package app.ads;

import adevents.LifecycleEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface LifecycleListener {
    Unit onEvent(LifecycleEvent event, Continuation continuation);

    default Object onStart(Continuation continuation) {
        return Unit.INSTANCE;
    }

    default Object onStop(Continuation continuation) {
        return Unit.INSTANCE;
    }
}
