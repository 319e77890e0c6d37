package app.ads;

import android.content.Context;

/** An interface for passing context. */
public interface ContextCallback {
  /**
   * Both flags arrive in one call, so implementations must handle every combination of ok and
   * hasException.
   */
  void onContextReady(Context context, boolean ok, boolean hasException);
}
