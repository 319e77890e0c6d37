/*
 * Reads and writes single settings by string key, either in the default preferences file or in a
 * SharedPreferences the caller passes, such as one from getPreferences. The two-argument getValue
 * and putValue do all the typed work. Every other reader and writer only forwards to them with the
 * default store, so get, getSetting, getValue, put, putSetting, putValue and putString all reach
 * the same entries.
 */
package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jallaren.antivirus.CrashApplication;

/**
 * String-keyed settings of the application. Without a SharedPreferences argument they live in the
 * application's default preferences. A value is read with the type of its default and written
 * with the type of the value (Boolean, Integer, Long, Float, else its string form).
 */
public abstract class SettingsUtil {
    /**
     * Looked up again on each call from the application instance, so these static helpers need no
     * Context of their own.
     */
    private static SharedPreferences getDefault() {
        return PreferenceManager.getDefaultSharedPreferences(CrashApplication.getInstance());
    }

    public static SharedPreferences getPreferences(String fileName) {
        return CrashApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The default's type decides how the entry is read; a null default reads any type.
     */
    public static Object getValue(SharedPreferences prefs, String key, Object defaultValue) {
        // Each typed getter throws ClassCastException when the stored entry has another type, so a
        // default must match the type the key was written with.
        if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        }
        // Also reached for a default of any other type. For example, a Double 2.5 written by
        // putValue is stored as the string "2.5", and reading it with a Double default returns
        // that String.
        Object value = prefs.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void putValue(SharedPreferences prefs, String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value deletes the key, so a later read gets the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply changes the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        return getValue(getDefault(), key, defaultValue);
    }

    public static void putValue(String key, Object value) {
        putValue(getDefault(), key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return getValue(key, defaultValue);
    }

    public static void put(String key, Object value) {
        putValue(key, value);
    }

    public static Object getSetting(String key, Object defaultValue) {
        return getValue(key, defaultValue);
    }

    public static void putSetting(String key, Object value) {
        putValue(key, value);
    }

    public static void putString(String key, String value) {
        putValue(key, value);
    }
}
