package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * The older screens' name for NQSPFManager: its fields are NQSPFManager's stores under the names
 * those screens read them by, so both see the same files.
 */
public class SettingsManager {
    private static SettingsManager instance = null;

    /** The "jallaren" store. */
    public final PreferenceStore prefs;
    public final PreferenceStore generalPrefs;
    public final PreferenceStore appPrefs;
    public final PreferenceStore config;
    /** The "imconfig" store. */
    public final PreferenceStore settingPrefs;
    /** The "nq_contact" store. */
    public final PreferenceStore commonPrefs;
    /** The "account" store. */
    public final PreferenceStore accountPrefs;
    /** The "trafficstats" store. */
    public final PreferenceStore trafficPrefs;
    /** The "default" store, which holds the status bar switches. */
    public final PreferenceStore defaultPrefs;
    public final PreferenceStore statusBarPreferences;
    /** The "guide_register" store. */
    public final PreferenceStore registerPrefs;
    /** The "cainssoftwarelist" store of the app and points lists. */
    public final PreferenceStore storePrefs;
    public final PreferenceStore preferences;
    /** The "pay" and "nq_antiharass" stores. */
    public final PreferenceStore payPrefs;
    public final PreferenceStore antiHarassPrefs;

    private SettingsManager(NQSPFManager manager) {
        prefs = manager.jallarenPrefs;
        generalPrefs = manager.jallarenPrefs;
        appPrefs = manager.jallarenPrefs;
        config = manager.jallarenPrefs;
        settingPrefs = manager.imConfigPrefs;
        commonPrefs = manager.contactPrefs;
        accountPrefs = manager.accountPrefs;
        trafficPrefs = manager.trafficStatsPrefs;
        defaultPrefs = manager.defaultPrefs;
        statusBarPreferences = manager.defaultPrefs;
        registerPrefs = manager.guideRegisterPrefs;
        storePrefs = manager.cainsSoftwarePrefs;
        preferences = manager.cainsSoftwarePrefs;
        payPrefs = manager.payPrefs;
        antiHarassPrefs = manager.antiHarassPrefs;
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(NQSPFManager.getInstance(context));
        }
        return instance;
    }
}
