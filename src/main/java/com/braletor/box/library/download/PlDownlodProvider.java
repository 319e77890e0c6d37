package com.braletor.box.library.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.braletor.box.download.DownloadService;
import com.braletor.box.ui.PackageChecker;

import java.util.HashSet;

public class PlDownlodProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper = null;
    private static final String DB_NAME = "downloads_table";
    private static final UriMatcher uriMatcher = new UriMatcher(-1);
    public static final String[] allColumns =
        {"_id", "item_id", "control_status", "current_status", "current_bytes", "filename_hint",
            "store_path", "title", "total_bytes", "uri"};
    private static HashSet allColumnSet = new HashSet();

    @Override
    public int delete(Uri uri, String s, String[] as) {
        SelectionValidator.validate(s, allColumnSet);
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        int i = uriMatcher.match(uri);
        switch (i) {
            default:
                Log.d("Plix_DownloadProvider", (new StringBuilder()).append(
                    "deleting unknown/invalid URI: ").append(uri).toString());
                throw new UnsupportedOperationException((new StringBuilder()).append(
                    "Cannot delete URI: ").append(uri).toString());

            case 1:
            case 2:
                String s1 = "";
                if (s != null) {
                    if (i == 1) {
                        s1 = (new StringBuilder()).append("( ").append(s).append(" )").toString();
                    } else {
                        s1 = (new StringBuilder()).append("( ").append(s).append(" ) AND ").toString();
                    }
                }
                if (i == 2) {
                    long l = Long.parseLong(uri.getPathSegments().get(1));
                    s1 = (new StringBuilder()).append(s1).append(" ( item_id = ").append(l).append(" ) ")
                        .toString();
                }
                int j = sqlitedatabase.delete(DB_NAME, s1, as);
                getContext().getContentResolver().notifyChange(uri, null);
                return j;
        }
    }

    public String getType(Uri uri) {
        String s;
        switch (uriMatcher.match(uri)) {
            case 1:
                s = "vnd.android.cursor.dir/vnd.pl.download";
                break;
            case 2:
                s = "vnd.android.cursor.item/vnd.pl.download";
                break;
            default:
                if (DebugFlags.verbose) {
                    Log.v("Plix_DownloadProvider", (new StringBuilder()).append(
                        "calling getType on an unknown URI: ").append(uri).toString());
                }
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI: ")
                    .append(uri).toString());
        }
        return s;
    }

    public synchronized Uri insert(Uri uri, ContentValues contentvalues) {
        Uri uri1;
        uri1 = null;
        boolean validContentValues = false;

        // Only insert entries with a uri that is not stored yet
        String downloadUri = contentvalues.getAsString("uri");
        if (downloadUri != null) {
            validContentValues = true;
            Cursor query = this.query(uri, null, "uri=?", new String[] {
                downloadUri
            }, null);
            if (query != null) {
                if (query.getCount() > 0) {
                    validContentValues = false;
                }
                query.close();
            }
        }
        if (validContentValues) {
            SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
            if (uriMatcher.match(uri) != 1) {
                Log.d("Plix_DownloadProvider",
                    (new StringBuilder()).append("calling insert on an unknown/invalid URI: ")
                        .append(uri).toString());
                throw new IllegalArgumentException((new StringBuilder()).append(
                    "Unknown/Invalid URI ").append(uri).toString());
            }

            ContentValues contentvalues1 = new ContentValues();
            Context context;
            copyStringValue("item_id", contentvalues, contentvalues1);
            copyStringValue("title", contentvalues, contentvalues1);
            copyStringValue("uri", contentvalues, contentvalues1);
            copyStringValue("filename_hint", contentvalues, contentvalues1);
            copyStringValue("store_path", contentvalues, contentvalues1);
            copyIntegerValue("current_status", contentvalues, contentvalues1);
            copyLongValue("total_bytes", contentvalues, contentvalues1);
            copyIntegerValue("control_status", contentvalues, contentvalues1);
            copyLongValue("current_bytes", contentvalues, contentvalues1);

            long rowId = -1;
            try {
                rowId = sqlitedatabase.insert(DB_NAME, null, contentvalues1);
            } catch (SQLiteConstraintException e) {
                // a failed insert leaves rowId at -1 and is logged below
            }

            context = getContext();
            if (!PackageChecker.isServiceRunning(context,
                    "com.braletor.box.download.DownloadService")) {
                context.startService(new Intent(context, DownloadService.class));
            }
            if (rowId != -1) {
                uri1 = Uri
                    .parse((new StringBuilder()).append(DownloadContract.CONTENT_URI).append("/")
                        .append(contentvalues1.getAsString("item_id")).toString());
                context.getContentResolver().notifyChange(uri, null);

            } else {
                Log.d("Plix_DownloadProvider", "couldn't insert into downloads database");
                uri1 = null;
            }
        }
        return uri1;
    }

    public boolean onCreate() {
        dbHelper = new DownloadDbHelper(this, getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] as, String s, String[] as1, String s1) {
        SelectionValidator.validate(s, allColumnSet);
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            default:
                if (DebugFlags.verbose) {
                    Log.v("Plix_DownloadProvider", (new StringBuilder()).append(
                        "querying unknown URI: ").append(uri).toString());
                }
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI: ")
                    .append(uri).toString());

            case 1:
                sqlitequerybuilder.setTables(DB_NAME);
                break;

            case 2:
                sqlitequerybuilder.setTables(DB_NAME);
                sqlitequerybuilder.appendWhere("item_id=");
                sqlitequerybuilder.appendWhere(uri.getPathSegments().get(1));
                break;
        }
        Object obj1 = sqlitequerybuilder.query(sqlitedatabase, as, s, as1, null, null, s1);
        if (obj1 != null) {
            obj1 = new DownloadCursor(this, ((Cursor) (obj1)));
        }
        if (obj1 != null) {
            ((Cursor) (obj1))
                .setNotificationUri(getContext().getContentResolver(), uri);
            if (DebugFlags.debug) {
                Log.v("Plix_DownloadProvider",
                    (new StringBuilder()).append("created cursor ").append(obj1)
                        .append(" on behalf of ")
                        .append(Binder.getCallingPid()).toString());
            }
        } else if (DebugFlags.verbose) {
            Log.v("Plix_DownloadProvider", "query failed in downloads database");
        }
        return ((Cursor) (obj1));
    }

    public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
        SelectionValidator.validate(s, allColumnSet);
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        ContentValues contentvalues1 = contentvalues;
        // Other processes may not change _id or item_id
        if (Binder.getCallingPid() != android.os.Process.myPid()) {
            contentvalues1 = new ContentValues();
            Integer integer = contentvalues.getAsInteger("current_status");
            if (integer != null) {
                contentvalues1.put("current_status", integer);
            }
            integer = contentvalues.getAsInteger("control_status");
            if (integer != null) {
                contentvalues1.put("control_status", integer);
            }
            copyStringValue("title", contentvalues, contentvalues1);
            copyStringValue("uri", contentvalues, contentvalues1);
            copyStringValue("filename_hint", contentvalues, contentvalues1);
            copyStringValue("store_path", contentvalues, contentvalues1);
            copyIntegerValue("current_status", contentvalues, contentvalues1);
            copyLongValue("total_bytes", contentvalues, contentvalues1);
            copyLongValue("current_bytes", contentvalues, contentvalues1);
        }
        int i1 = uriMatcher.match(uri);

        int j1;
        switch (i1) {
            default:
                Log.d("Plix_DownloadProvider", (new StringBuilder()).append(
                    "updating unknown/invalid URI: ").append(uri).toString());
                throw new UnsupportedOperationException((new StringBuilder()).append(
                    "Cannot update URI: ").append(uri).toString());

            case 1:
            case 2:
                String s1 = "";
                if (s != null) {
                    if (i1 == 1) {
                        s1 = (new StringBuilder()).append("( ").append(s).append(" )").toString();
                    } else {
                        s1 = (new StringBuilder()).append("( ").append(s).append(" ) AND ").toString();
                    }
                }
                if (i1 == 2) {
                    long l = Long.parseLong(uri.getPathSegments().get(1));
                    s1 = (new StringBuilder()).append(s1).append(" ( item_id = ").append(l).append(" ) ")
                        .toString();
                }

                Context context;
                context = getContext();
                if (!PackageChecker.isServiceRunning(context,
                        "com.braletor.box.download.DownloadService")) {
                    context.startService(new Intent(context, DownloadService.class));
                }

                if (contentvalues1.size() > 0) {
                    j1 = sqlitedatabase.update(DB_NAME, contentvalues1, s1, as);
                } else {
                    j1 = 0;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return j1;
        }
    }

    private static final void copyStringValue(String s, ContentValues contentvalues,
        ContentValues contentvalues1) {
        String s1 = contentvalues.getAsString(s);
        if (s1 != null) {
            contentvalues1.put(s, s1);
        }
    }

    private static final void copyIntegerValue(String s, ContentValues contentvalues,
        ContentValues contentvalues1) {
        Integer integer = contentvalues.getAsInteger(s);
        if (integer != null) {
            contentvalues1.put(s, integer);
        }
    }

    private static final void copyLongValue(String s, ContentValues contentvalues,
        ContentValues contentvalues1) {
        Long value = contentvalues.getAsLong(s);
        if (value != null) {
            contentvalues1.put(s, value);
        }
    }

    final void createTable(SQLiteDatabase sqlitedatabase) {
        try {
            sqlitedatabase.execSQL("CREATE TABLE  IF NOT EXISTS downloads_table (_id INTEGER  , item_id  TEXT  PRIMARY KEY UNIQUE NOT NULL, uri  TEXT  ,  TEXT, filename_hint TEXT, control_status INTEGER, current_status INTEGER, total_bytes INTEGER, current_bytes INTEGER, title TEXT, store_path TEXT); ");
            return;
        } catch (SQLException sqlexception) {
            Log.e("Plix_DownloadProvider", "couldn't create table in downloads database");
            throw sqlexception;
        }
    }

    final void dropTable(SQLiteDatabase sqlitedatabase) {
        try {
            sqlitedatabase.execSQL("DROP TABLE IF EXISTS downloads_table");
            return;
        } catch (SQLException sqlexception) {
            Log.e("Plix_DownloadProvider", "couldn't drop table in downloads database");
            throw sqlexception;
        }
    }

    static {
        int i = 0;
        for (; i < allColumns.length; i++) {
            allColumnSet.add(allColumns[i]);
        }
        uriMatcher.addURI("com.download.library.plDownload", "download", 1);
        uriMatcher.addURI("com.download.library.plDownload", "download/#", 2);
    }
}
