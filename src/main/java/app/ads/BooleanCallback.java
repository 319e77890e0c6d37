package app.ads;

import kotlin.Unit;

/** Receives a boolean value. */
public interface BooleanCallback {
  /**
   * Returns kotlin.Unit rather than void, so implementations return Unit.INSTANCE.
   */
  Unit onBoolean(boolean settingsUpdated);
}
