package com.jallaren.antivirus.core;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * Another older name for NQSPFManager: its fields are NQSPFManager's stores under the names the
 * older contact, payment and scan screens read them by.
 */
public class AppContext {
    private static AppContext instance = null;

    /** The "nq_contact" store. */
    public final PreferenceStore prefs;
    public final PreferenceStore settings;
    /** The "trafficstats" store. */
    public final PreferenceStore trafficPrefs;
    /** The "jallaren" store. */
    public final PreferenceStore romSettings;
    public final PreferenceStore romPrefs;
    /** The "imconfig" store. */
    public final PreferenceStore versionSettings;
    public final PreferenceStore preferences;
    /** The "pay" store. */
    public final PreferenceStore prefsStore;

    private AppContext(NQSPFManager manager) {
        prefs = manager.contactPrefs;
        settings = manager.contactPrefs;
        trafficPrefs = manager.trafficStatsPrefs;
        romSettings = manager.jallarenPrefs;
        romPrefs = manager.jallarenPrefs;
        versionSettings = manager.imConfigPrefs;
        preferences = manager.imConfigPrefs;
        prefsStore = manager.payPrefs;
    }

    public static synchronized AppContext getInstance(Context context) {
        if (instance == null) {
            instance = new AppContext(NQSPFManager.getInstance(context));
        }
        return instance;
    }
}
