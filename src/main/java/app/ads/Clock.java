package app.ads;

import android.os.SystemClock;

/** Provides access to the current time. */
public interface Clock {
  /** Gets the current time, in milliseconds since the Unix epoch. */
  static long nowMillis() {
    // Wall-clock time, which jumps if the device clock is changed.
    return System.currentTimeMillis();
  }

  /** Gets the time elapsed since boot, in milliseconds. */
  static long elapsedMillis() {
    // Monotonic and keeps counting during deep sleep, so it suits measuring intervals.
    return SystemClock.elapsedRealtime();
  }
}
