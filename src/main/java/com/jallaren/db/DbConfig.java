package com.jallaren.db;

import android.content.Context;

/**
 * Which database a {@link DbUtils} opens: the app context and the database file name.
 */
public class DbConfig {
    private final Context context;
    private final String name;

    public DbConfig(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }
}
