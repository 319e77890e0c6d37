/*
 * Suspending handler that receives an re3 state and a continuation.
 */
package app.ads;

import ads_mobile_sdk.re3;

import kotlin.coroutines.Continuation;

public interface StateHandler {
    Object handleState(re3 re3Var, Continuation continuation);
}
