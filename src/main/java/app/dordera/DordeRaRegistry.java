/*
 * Static registry of supported leaks, plus helpers that read and write each leak's boolean flag in
 * a PreferenceStore. Any write or read goes through isSupported, so leaks outside the lazily
 * created set are ignored. A null store gives counts of 0 and reads as disabled.
 */
package app.dordera;

import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.util.PreferenceStore;

import java.util.HashSet;

public abstract class DordeRaRegistry {

  private static HashSet leaks;

  public static synchronized void markDisabled(PreferenceStore pref, EnumDordeRa leak) {
    if (isSupported(leak) && pref != null) {
      pref.put(leak, true);
    }
  }

  public static HashSet<EnumDordeRa> getSupported() {
    if (leaks == null) {
      leaks = new HashSet();
    }
    return leaks;
  }

  public static int countActive(PreferenceStore preferenceStore) {
    return countLeaks(preferenceStore, true);
  }

  /**
   * Fixed position for each known leak: FAKE_SMS 0, USSD 1, PHISHING_401 2, and -1 for any other
   * value.
   */
  public static int getLeakIndex(EnumDordeRa leak) {
    if (leak == EnumDordeRa.FAKE_SMS) {
      return 0;
    } else if (leak == EnumDordeRa.USSD) {
      return 1;
    } else if (leak == EnumDordeRa.PHISHING_401) {
      return 2;
    }
    return -1;
  }

  /**
   * Counts supported leaks by stored flag: with enabled true it counts flags set to true by
   * markDisabled, and with false it counts the rest. For example, three supported leaks with one
   * marked give countActive 1 and countInactive 2.
   */
  private static int countLeaks(PreferenceStore pref, boolean enabled) {
    int count = 0;
    boolean disabled = false;
    if (pref != null) {
      for (EnumDordeRa leak : EnumDordeRa.values()) {
        if (isSupported(leak)) {
          disabled = pref.get(leak, false);
          if ((enabled & disabled)
              || (!enabled && !disabled)) {
            count++;
          }
        }
      }
    }
    return count;
  }

  public static int countInactive(PreferenceStore preferenceStore) {
    return countLeaks(preferenceStore, false);
  }

  public static boolean isLeakDisabled(PreferenceStore preferenceStore, EnumDordeRa leak) {
    if (isSupported(leak) && preferenceStore != null) {
      return preferenceStore.get(leak, false);
    }
    return true;
  }

  private static boolean isSupported(EnumDordeRa leak) {
    return getSupported().contains(leak);
  }

}
