/*
 * Single-method callback that takes one signal object and returns nothing.
 */
package app.ads;

/** Receives signals. */
public interface SignalCallback {
  void onSignal(com.google.android.libraries.ads.mobile.sdk.internal.signals.p_2 signal);
}
