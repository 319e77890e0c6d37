/*
 * Reads and writes ad-related values in the preference file named "Ad" through SettingsUtil:
 * strings under the *_SHOWN_AD_PACKAGE keys and an integer level under "nqlevel".
 */
package com.jallaren.antivirus.ad.config;

import android.content.SharedPreferences;

import com.jallaren.antivirus.util.SettingsUtil;

public class AdPreference {

    private static final String FILE_NAME = "Ad";
    /**
     * Opened once when the class loads, so SettingsUtil must be able to supply preferences by that
     * time.
     */
    private static final SharedPreferences SHARED_PREFERENCES = SettingsUtil.getPreferences(FILE_NAME);

    public static final String RESULT_HAS_CARD_SHOWN_AD_PACKAGE = "RESULT_HAS_CARD_SHOWN_AD_PACKAGE";


    public static final String RESULT_NO_CARD_SHOWN_AD_PACKAGE = "RESULT_NO_CARD_SHOWN_AD_PACKAGE";

    public static final String TRIGGER_SHOWN_AD_PACKAGE = "TRIGGER_SHOWN_AD_PACKAGE";

    public static final String CALLER_SHOWN_AD_PACKAGE = "CALLER_SHOWN_AD_PACKAGE";

    public static final String LOCK_SHOWN_AD_PACKAGE = "LOCK_SHOWN_AD_PACKAGE";

    public static final String MORE_PAGE_SHOWN_AD_PACKAGE = "MORE_PAGE_SHOWN_AD_PACKAGE";

    public static final String UNINSTALL_SHOWN_AD_PACKAGE = "UNINSTALL_SHOWN_AD_PACKAGE";

    public static String getShownSelfAdPackage(String key) {
        // Falls back to an empty string when the key has no stored value.
        return (String) SettingsUtil.getValue(SHARED_PREFERENCES, key, "");
    }

    public static void setShownSelfAdPackage(String key, String value) {
        SettingsUtil.putValue(SHARED_PREFERENCES, key, value);
    }

    public static void setNqLevel(int level) {
        SettingsUtil.putValue(SHARED_PREFERENCES, "nqlevel", level);
    }

    public static int getNqLevel() {
        // Defaults to 1; the cast needs the stored value to be an Integer, which is what
        // setNqLevel writes.
        return (Integer) SettingsUtil.getValue(SHARED_PREFERENCES, "nqlevel", 1);
    }

}
