/*
 * Sets up call log, SMS inbox and contacts data for the tests. setUp first calls reset, which
 * reflectively nulls each listed class's static instance field and closes it first if it is an
 * SQLiteOpenHelper. setUp then registers the same Provider class under three authorities. Each
 * registered provider gets its own in-memory database holding all three tables, and picks a table
 * by the URI's first path segment. The add helpers insert through the content resolver, so each
 * row lands in the provider registered for that URI's authority, and callCount reads the calls
 * table back.
 */
package com.jallaren.antivirus.antiharass;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The phone's call log, SMS inbox and contacts for the tests: an in-memory SQLite provider put
 * under the real authorities, so queries with selections and sort orders behave as on a phone.
 * Also drops the process-wide instances between tests (each test has a fresh app data folder).
 */
public final class PhoneData {

    private PhoneData() {
    }

    /** One provider per authority; the table is the URI's first path segment. */
    public static class Provider extends ContentProvider {
        /**
         * Each registered provider owns one database, so rows added under one authority cannot be
         * seen under another.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database that is gone once the provider is dropped.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calls (_id integer primary key autoincrement, number text,"
                    + " name text, type integer, date integer, duration integer)");
            // Inserts that give no type get 1, as addInboxSms does.
            db.execSQL("create table inbox (_id integer primary key autoincrement, address text,"
                    + " body text, date integer, type integer default 1)");
            db.execSQL("create table phone_lookup (_id integer primary key autoincrement,"
                    + " display_name text, number text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            // The first segment is the table: calls for the call log URI, inbox for the SMS inbox
            // URI, phone_lookup for the contacts filter URI.
            String table = uri.getPathSegments().get(0);
            // A phone lookup carries the number as the last path segment, for example
            // phone_lookup/12345 becomes number=? with "12345". The caller's selection, args and
            // sort order are ignored.
            if (table.equals("phone_lookup")) {
                return db.query(table, projection, "number=?",
                        new String[] {uri.getLastPathSegment()}, null, null, null);
            }
            // Other tables pass the selection, arguments and sort order through unchanged, which
            // is what lets the tests' ordered and filtered queries work.
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLiteDatabase.insert returns -1 on failure, which would end up in the returned URI.
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            // The new row id is appended, for example calls/3 for the third call.
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns the number of rows removed.
            return db.delete(uri.getPathSegments().get(0), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Returns the number of rows changed.
            return db.update(uri.getPathSegments().get(0), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Installs the three providers and forgets the instances (database, controller, stores) of
     * earlier tests.
     */
    public static void setUp() {
        // Old instances are dropped before the providers are registered, so nothing set up here
        // points at an earlier test's data.
        reset();
        Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);
        // The plain "sms" authority is the one the Telephony SMS URIs use.
        Robolectric.setupContentProvider(Provider.class, "sms");
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
    }

    public static void reset() {
        // Each class here must declare a static field named instance, or setUp fails with
        // IllegalStateException.
        clearStatic("com.jallaren.antivirus.scan.AppScanResults");
        clearStatic("com.jallaren.antivirus.antiharass.controler.AntiharassController");
        clearStatic("com.jallaren.antivirus.antiharass.controler.receiver.WapPushManager");
        clearStatic("com.jallaren.antivirus.util.NQSPFManager");
        clearStatic("com.jallaren.antivirus.util.SettingsManager");
    }

    private static void clearStatic(String className) {
        try {
            // getDeclaredField looks only at the named class itself, not its superclasses, and
            // get(null) works only on a static field.
            Field field = Class.forName(className).getDeclaredField("instance");
            field.setAccessible(true);
            Object old = field.get(null);
            // Closes an open helper before its reference is dropped, so its database connection is
            // released.
            if (old instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) old).close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing class or field stops the test setup instead of being skipped.
            throw new IllegalStateException(e);
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void addCall(String number, String name, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        // Only these five call columns are set, and they match the calls table's columns.
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        context().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    public static void addInboxSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        // Only address, body and date are set; the inbox table's default fills in the type.
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        context().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    public static void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.PhoneLookup.DISPLAY_NAME, name);
        // Plain "number" names the phone_lookup column that the provider's lookup query matches
        // on.
        values.put("number", number);
        // The filter URI's first segment is phone_lookup, so the contact goes into the table that
        // lookups search.
        context().getContentResolver().insert(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                values);
    }

    public static int callCount() {
        // No selection, so every row in the calls table is counted.
        Cursor c = context().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                null, null);
        try {
            return c.getCount();
        } finally {
            // The cursor is closed even if reading the count throws.
            c.close();
        }
    }
}
