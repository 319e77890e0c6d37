package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * The read/write names for the same enum-keyed store (SpfSettings, LaunchCounter and
 * SettingTagHelper use them). Absent entries read as null, false or 0 unless a default is given.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SharedPrefs extends PrefStore {
    protected SharedPrefs(Context context, String fileName) {
        super(context, fileName);
    }

    public String readString(Enum key) {
        return getString(key);
    }

    public String readStringOrDefault(Enum key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean readBoolean(Enum key) {
        return getBoolean(key);
    }

    public boolean readBooleanOrDefault(Enum key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * A setting-tag switch; one never set is off.
     */
    public boolean readTagBoolean(Enum key) {
        return getBoolean(key, false);
    }

    public int readInt(Enum key) {
        return getInt(key);
    }

    public int readIntOrDefault(Enum key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public long readLong(Enum key) {
        return getLong(key);
    }

    public long readLongOrDefault(Enum key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    public void writeBoolean(Enum key, boolean value) {
        put(key, value);
    }

    public void writeInt(Enum key, int value) {
        put(key, value);
    }

    public void writeLong(Enum key, long value) {
        put(key, value);
    }

    public void writeString(Enum key, String value) {
        put(key, value);
    }
}
