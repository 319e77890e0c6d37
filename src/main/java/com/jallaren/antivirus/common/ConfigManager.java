/*
 * Hands out the default preference store of the NQSPFManager instance for a context, so callers
 * can read and write those settings through one field.
 */
package com.jallaren.antivirus.common;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;

/**
 * The boot receiver's name for NQSPFManager's "default" store.
 */
public class ConfigManager {
    public final PreferenceStore prefs;

    private ConfigManager(Context context) {
        prefs = NQSPFManager.getInstance(context).defaultPrefs;
    }

    public static ConfigManager get(Context context) {
        // Builds a fresh wrapper on every call and caches nothing itself.
        return new ConfigManager(context);
    }
}
