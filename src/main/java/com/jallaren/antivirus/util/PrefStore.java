package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * One SharedPreferences file whose keys are enum constants: a constant is stored under its
 * name(), so two enums with a constant of the same name read and write the same entry. Values keep
 * the type they were written with; reading one back as another type throws ClassCastException, as
 * SharedPreferences does. Every write is applied at once.
 */
public class PrefStore<K extends Enum<K>> {
    protected final SharedPreferences prefs;

    protected PrefStore(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(K key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(K key, boolean defaultValue) {
        return prefs.getBoolean(key.name(), defaultValue);
    }

    public int getInt(K key) {
        return getInt(key, 0);
    }

    public int getInt(K key, int defaultValue) {
        return prefs.getInt(key.name(), defaultValue);
    }

    public int getInteger(K key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long getLong(K key) {
        return getLong(key, 0L);
    }

    public long getLong(K key, long defaultValue) {
        return prefs.getLong(key.name(), defaultValue);
    }

    public float getFloat(K key, float defaultValue) {
        return prefs.getFloat(key.name(), defaultValue);
    }

    /**
     * Null when nothing is stored, so an absent entry can be told from an empty string.
     */
    public String getString(K key) {
        return getString(key, null);
    }

    public String getString(K key, String defaultValue) {
        return prefs.getString(key.name(), defaultValue);
    }

    /*
     * The get(key, default) forms return the boxed type of their default, so callers can use the
     * result either way.
     */
    public Boolean get(K key, Boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public Integer get(K key, Integer defaultValue) {
        return getInt(key, defaultValue);
    }

    public Long get(K key, Long defaultValue) {
        return getLong(key, defaultValue);
    }

    public String get(K key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * The stored value of any type, or null.
     */
    public Object getValue(K key) {
        return prefs.getAll().get(key.name());
    }

    /**
     * Stores the value with the SharedPreferences type that matches its class; null removes the
     * entry. A value of any other class is stored as its toString().
     */
    @SuppressWarnings("unchecked")
    public void put(K key, Object value) {
        String name = key.name();
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(name);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(name, (Set<String>) value);
        } else {
            editor.putString(name, value.toString());
        }
        editor.apply();
    }

    public void putBoolean(K key, boolean value) {
        put(key, value);
    }

    public void putInt(K key, int value) {
        put(key, value);
    }

    public void putLong(K key, long value) {
        put(key, value);
    }

    public void putString(K key, String value) {
        put(key, value);
    }

    public void set(K key, Object value) {
        put(key, value);
    }

    public void setValue(K key, Object value) {
        put(key, value);
    }

    public void setBoolean(K key, boolean value) {
        put(key, value);
    }

    public void setInt(K key, int value) {
        put(key, value);
    }

    public void setInteger(K key, int value) {
        put(key, value);
    }

    public void setLong(K key, long value) {
        put(key, value);
    }

    public void setString(K key, String value) {
        put(key, value);
    }
}
