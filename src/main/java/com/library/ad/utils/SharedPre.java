package com.library.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.library.ad.AdUtil2;

/**
 * The ad library's own preferences file. Needs AdUtil2 to be set up with the application.
 */
public class SharedPre {

    private static final String FILE_NAME = "ad_library";

    private static SharedPre instance;

    private final SharedPreferences preferences;

    private SharedPre(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPre instance() {
        if (instance == null) {
            instance = new SharedPre(AdUtil2.getApplicationContext());
        }
        return instance;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * The stored value, or 0 when there is none.
     */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
