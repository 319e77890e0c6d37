package com.jallaren.antivirus.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A yes/no flag per package name, kept in its own SharedPreferences file. A package never flagged
 * reads as false.
 */
public class PackageFlags {
    private final SharedPreferences prefs;

    public PackageFlags(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public Boolean get(String packageName) {
        return prefs.getBoolean(packageName, false);
    }

    public void put(String packageName, boolean value) {
        prefs.edit().putBoolean(packageName, value).apply();
    }
}
