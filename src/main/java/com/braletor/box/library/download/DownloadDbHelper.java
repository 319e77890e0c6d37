/*
 * Opens pl_downloads.db and leaves the table layout to the provider, which creates the table on
 * first open.
 */
package com.braletor.box.library.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the download database; the provider creates and drops its table.
 */
class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_FILE = "pl_downloads.db";
    private static final int DB_VERSION = 1;

    private final PlDownlodProvider provider;

    DownloadDbHelper(PlDownlodProvider provider, Context context) {
        super(context, DB_FILE, null, DB_VERSION);
        this.provider = provider;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        provider.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so every stored download row is
        // lost.
        provider.dropTable(db);
        provider.createTable(db);
    }
}
