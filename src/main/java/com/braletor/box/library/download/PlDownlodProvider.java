/*
 * Stores download records in one SQLite table behind a content provider that answers two URI
 * forms: the whole "download" collection (code 1) and a single record addressed by its numeric
 * item_id (code 2). Each query, update and delete first checks the caller's selection against
 * allColumnSet and then builds a WHERE clause from the selection and, for code 2, the id. Insert
 * and update start DownloadService when it is not running. Writes notify observers of the URI, and
 * cursors returned by query listen on that URI.
 */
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
    /**
     * Created in onCreate, so every database call depends on onCreate having run first.
     */
    private SQLiteOpenHelper dbHelper = null;
    private static final String DB_NAME = "downloads_table";
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Filled into allColumnSet by the static block, which is the column set
     * SelectionValidator.validate is given for every selection.
     */
    public static final String[] allColumns =
        {"_id", "item_id", "control_status", "current_status", "current_bytes", "filename_hint",
            "store_path", "title", "total_bytes", "uri"};
    private static HashSet allColumnSet = new HashSet();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Runs before the URI is matched, so a rejected selection fails even for an unknown URI.
        SelectionValidator.validate(selection, allColumnSet);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        switch (match) {
            default:
                Log.d("Plix_DownloadProvider", (new StringBuilder()).append(
                    "deleting unknown/invalid URI: ").append(uri).toString());
                throw new UnsupportedOperationException((new StringBuilder()).append(
                    "Cannot delete URI: ").append(uri).toString());

            case 1:
            case 2:
                // With no selection and code 1 the clause stays empty, and SQLiteDatabase.delete
                // then removes every row.
                String where = "";
                if (selection != null) {
                    // The trailing " AND " for code 2 joins the id condition added below; for
                    // example, selection "title=?" with URI download/42 gives "( title=? ) AND  (
                    // item_id = 42 ) ".
                    if (match == 1) {
                        where = (new StringBuilder()).append("( ").append(selection).append(" )").toString();
                    } else {
                        where = (new StringBuilder()).append("( ").append(selection).append(" ) AND ").toString();
                    }
                }
                if (match == 2) {
                    // Segment 1 is the id after "download"; the "#" pattern admits only digits,
                    // though a digit string too long for a long makes parseLong throw.
                    long id = Long.parseLong(uri.getPathSegments().get(1));
                    where = (new StringBuilder()).append(where).append(" ( item_id = ").append(id).append(" ) ")
                        .toString();
                }
                int count = db.delete(DB_NAME, where, selectionArgs);
                // Observers are notified even when count is 0.
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
        }
    }

    /**
     * Gives the "dir" type for the collection URI and the "item" type for a single-record URI; any
     * other URI throws.
     */
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.pl.download";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.pl.download";
                break;
            default:
                if (DebugFlags.verbose) {
                    Log.v("Plix_DownloadProvider", (new StringBuilder()).append(
                        "calling getType on an unknown URI: ").append(uri).toString());
                }
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI: ")
                    .append(uri).toString());
        }
        return type;
    }

    /**
     * Synchronized so that the duplicate check and the insert cannot interleave with another
     * insert on this provider.
     */
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri newUri;
        newUri = null;
        boolean validContentValues = false;

        // Only insert entries with a uri that is not stored yet
        String downloadUri = values.getAsString("uri");
        // Values without "uri" are never inserted and the method returns null.
        if (downloadUri != null) {
            validContentValues = true;
            // Going through query also rejects a URI that matches neither pattern, before the
            // stricter check below.
            Cursor query = this.query(uri, null, "uri=?", new String[] {
                downloadUri
            }, null);
            if (query != null) {
                if (query.getCount() > 0) {
                    // A record with the same uri already exists, so this call returns null and
                    // leaves that record as it is.
                    validContentValues = false;
                }
                query.close();
            }
        }
        if (validContentValues) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Only the collection URI accepts inserts; a single-record URI throws here.
            if (uriMatcher.match(uri) != 1) {
                Log.d("Plix_DownloadProvider",
                    (new StringBuilder()).append("calling insert on an unknown/invalid URI: ")
                        .append(uri).toString());
                throw new IllegalArgumentException((new StringBuilder()).append(
                    "Unknown/Invalid URI ").append(uri).toString());
            }

            // Only the nine named columns are copied, each under its expected type; _id and any
            // other keys the caller passes are dropped.
            ContentValues filtered = new ContentValues();
            Context context;
            copyStringValue("item_id", values, filtered);
            copyStringValue("title", values, filtered);
            copyStringValue("uri", values, filtered);
            copyStringValue("filename_hint", values, filtered);
            copyStringValue("store_path", values, filtered);
            copyIntegerValue("current_status", values, filtered);
            copyLongValue("total_bytes", values, filtered);
            copyIntegerValue("control_status", values, filtered);
            copyLongValue("current_bytes", values, filtered);

            long rowId = -1;
            try {
                // A second row with the same item_id breaks the table's primary key and raises
                // SQLiteConstraintException.
                rowId = db.insert(DB_NAME, null, filtered);
            } catch (SQLiteConstraintException e) {
                // a failed insert leaves rowId at -1 and is logged below
            }

            context = getContext();
            // The service is started even when the insert failed.
            if (!PackageChecker.isServiceRunning(context,
                    "com.braletor.box.download.DownloadService")) {
                context.startService(new Intent(context, DownloadService.class));
            }
            if (rowId != -1) {
                // The returned URI uses the caller's item_id, not the SQLite row id.
                newUri = Uri
                    .parse((new StringBuilder()).append(DownloadContract.CONTENT_URI).append("/")
                        .append(filtered.getAsString("item_id")).toString());
                context.getContentResolver().notifyChange(uri, null);

            } else {
                Log.d("Plix_DownloadProvider", "couldn't insert into downloads database");
                newUri = null;
            }
        }
        return newUri;
    }

    public boolean onCreate() {
        dbHelper = new DownloadDbHelper(this, getContext());
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The selection is checked before the URI is matched, as in delete and update.
        SelectionValidator.validate(selection, allColumnSet);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            default:
                if (DebugFlags.verbose) {
                    Log.v("Plix_DownloadProvider", (new StringBuilder()).append(
                        "querying unknown URI: ").append(uri).toString());
                }
                throw new IllegalArgumentException((new StringBuilder()).append("Unknown URI: ")
                    .append(uri).toString());

            case 1:
                queryBuilder.setTables(DB_NAME);
                break;

            case 2:
                queryBuilder.setTables(DB_NAME);
                // The id segment goes straight into the WHERE text and is ANDed with any selection
                // the builder is given.
                queryBuilder.appendWhere("item_id=");
                queryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
        }
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Every non-null result is wrapped in DownloadCursor, and the provider itself is
            // passed to the wrapper.
            cursor = new DownloadCursor(this, cursor);
        }
        if (cursor != null) {
            // Ties the cursor to this URI, so the notifyChange calls in insert, update and delete
            // reach it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            if (DebugFlags.debug) {
                Log.v("Plix_DownloadProvider",
                    (new StringBuilder()).append("created cursor ").append(cursor)
                        .append(" on behalf of ")
                        .append(Binder.getCallingPid()).toString());
            }
        } else if (DebugFlags.verbose) {
            Log.v("Plix_DownloadProvider", "query failed in downloads database");
        }
        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SelectionValidator.validate(selection, allColumnSet);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Calls from this process keep the values as given, including item_id and _id.
        ContentValues filtered = values;
        // Other processes may not change _id or item_id
        if (Binder.getCallingPid() != android.os.Process.myPid()) {
            // For other processes only the status, title, uri, filename_hint, store_path and
            // byte-count columns are kept; keys that are absent or null are skipped.
            filtered = new ContentValues();
            Integer integer = values.getAsInteger("current_status");
            if (integer != null) {
                filtered.put("current_status", integer);
            }
            integer = values.getAsInteger("control_status");
            if (integer != null) {
                filtered.put("control_status", integer);
            }
            copyStringValue("title", values, filtered);
            copyStringValue("uri", values, filtered);
            copyStringValue("filename_hint", values, filtered);
            copyStringValue("store_path", values, filtered);
            copyIntegerValue("current_status", values, filtered);
            copyLongValue("total_bytes", values, filtered);
            copyLongValue("current_bytes", values, filtered);
        }
        int match = uriMatcher.match(uri);

        int count;
        switch (match) {
            default:
                Log.d("Plix_DownloadProvider", (new StringBuilder()).append(
                    "updating unknown/invalid URI: ").append(uri).toString());
                throw new UnsupportedOperationException((new StringBuilder()).append(
                    "Cannot update URI: ").append(uri).toString());

            case 1:
            case 2:
                String where = "";
                if (selection != null) {
                    if (match == 1) {
                        where = (new StringBuilder()).append("( ").append(selection).append(" )").toString();
                    } else {
                        where = (new StringBuilder()).append("( ").append(selection).append(" ) AND ").toString();
                    }
                }
                if (match == 2) {
                    long id = Long.parseLong(uri.getPathSegments().get(1));
                    where = (new StringBuilder()).append(where).append(" ( item_id = ").append(id).append(" ) ")
                        .toString();
                }

                Context context;
                context = getContext();
                // The service is checked and started before the rows are written, whatever the
                // update changes.
                if (!PackageChecker.isServiceRunning(context,
                        "com.braletor.box.download.DownloadService")) {
                    context.startService(new Intent(context, DownloadService.class));
                }

                // An update with nothing left after filtering touches no rows and returns 0,
                // though observers are still notified below.
                if (filtered.size() > 0) {
                    count = db.update(DB_NAME, filtered, where, selectionArgs);
                } else {
                    count = 0;
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
        }
    }

    /**
     * Copies the key only when its value is present and can be read as a String, so a missing or
     * null entry leaves "to" unchanged.
     */
    private static final void copyStringValue(String key, ContentValues from,
        ContentValues to) {
        String value = from.getAsString(key);
        if (value != null) {
            to.put(key, value);
        }
    }

    /**
     * Same rule as copyStringValue; a value that ContentValues cannot read as an Integer is
     * skipped as well.
     */
    private static final void copyIntegerValue(String key, ContentValues from,
        ContentValues to) {
        Integer value = from.getAsInteger(key);
        if (value != null) {
            to.put(key, value);
        }
    }

    /**
     * Same rule for Long values such as byte counts.
     */
    private static final void copyLongValue(String key, ContentValues from,
        ContentValues to) {
        Long value = from.getAsLong(key);
        if (value != null) {
            to.put(key, value);
        }
    }

    /**
     * "IF NOT EXISTS" makes repeated calls on an existing table do nothing; a failure is logged
     * and then rethrown to the caller.
     */
    final void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE  IF NOT EXISTS downloads_table (_id INTEGER  , item_id  TEXT  PRIMARY KEY UNIQUE NOT NULL, uri  TEXT  ,  TEXT, filename_hint TEXT, control_status INTEGER, current_status INTEGER, total_bytes INTEGER, current_bytes INTEGER, title TEXT, store_path TEXT); ");
            return;
        } catch (SQLException e) {
            Log.e("Plix_DownloadProvider", "couldn't create table in downloads database");
            throw e;
        }
    }

    /**
     * Logs and rethrows any SQLException so the caller sees the failure.
     */
    final void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS downloads_table");
            return;
        } catch (SQLException e) {
            Log.e("Plix_DownloadProvider", "couldn't drop table in downloads database");
            throw e;
        }
    }

    static {
        int i = 0;
        for (; i < allColumns.length; i++) {
            allColumnSet.add(allColumns[i]);
        }
        // Both patterns use the same authority; "#" matches only a numeric segment, so a
        // non-numeric id falls to NO_MATCH.
        uriMatcher.addURI("com.download.library.plDownload", "download", 1);
        uriMatcher.addURI("com.download.library.plDownload", "download/#", 2);
    }
}
