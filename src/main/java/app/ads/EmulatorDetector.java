package app.ads;

import android.os.Build;

/**
 * Emulator detection utility
 *
 * <p>Detect if the code is running on emulator
 */
public abstract class EmulatorDetector {
  public static boolean isEmulator() {
    // From API 31, fingerprint and hardware are checked. Older versions test only the device
    // prefix.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      return Build.FINGERPRINT.contains("generic")
          || Build.FINGERPRINT.contains("emulator")
          || Build.HARDWARE.contains("ranchu");
    } else {
      return Build.DEVICE.startsWith("generic");
    }
  }
}
