/*
 * The default resolveConsent ignores both arguments and returns Unit.INSTANCE, so implementers
 * need not override it.
 */
package app.ads;

import ads_mobile_sdk.ConsentState;

import kotlin.Unit;

public interface ConsentGate {
  default Object resolveConsent(boolean hasConsent, ConsentState consent) {return Unit.INSTANCE;}
}
