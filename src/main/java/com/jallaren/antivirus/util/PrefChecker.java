package com.jallaren.antivirus.util;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;

public abstract class PrefChecker {
    /**
     * An imconfig switch; one never written is on (see ConfigPrefs).
     */
    public static boolean isEnabled(Context context, EnumIMConfig key) {
        return ConfigPrefs.getBoolean(context, key);
    }
}
