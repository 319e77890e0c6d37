/*
 * Serves contacts from an in-memory SQLite database registered under ContactsContract.AUTHORITY.
 * Rows go into two tables: raw_contacts, and data, where each row carries a mimetype plus data1 to
 * data3. Tests seed rows with addContact and addPhone. The app's code reads them through query on
 * /contacts, /data/phones and /data, and writes them through insert on /raw_contacts and /data.
 * Every data row gets contact_id equal to its raw_contact_id, so each raw contact stands as its
 * own contact. delete and update change nothing and return 0.
 */
package com.jallaren.antivirus.contact.vcard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * A small contacts provider for tests, on SQLite: raw contacts and their data rows, with the
 * contacts list read from the raw contacts and display names from the name rows. Robolectric has
 * no contacts provider of its own.
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Created in onCreate with SQLiteDatabase.create(null), which gives an in-memory database that
     * is lost along with this provider.
     */
    private SQLiteDatabase db;

    /**
     * setupContentProvider creates a new instance, runs onCreate and registers it for the contacts
     * authority. Each call therefore starts with empty tables.
     */
    public static FakeContactsProvider install() {
        return org.robolectric.Robolectric.setupContentProvider(FakeContactsProvider.class,
                ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The data columns follow the generic ContactsContract layout. For a name row, data1 holds
        // the display name, data2 the given name and data3 the family name. For a phone row, they
        // hold the number, the type and the label.
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " account_type TEXT, account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT,"
                + " data3 TEXT)");
        return true;
    }

    /** Adds a contact as the phone's own contacts app would. */
    public long addContact(String name, String given, String family, int phoneType,
            String number) {
        ContentValues raw = new ContentValues();
        // Gives the insert one explicit column. Without it the ContentValues would be empty, and
        // SQLiteDatabase.insert cannot build a row from empty values without a null-column hack.
        raw.putNull("account_type");
        // The id comes from AUTOINCREMENT, so the first contact after install gets 1.
        long id = db.insert("raw_contacts", null, raw);
        ContentValues nameRow = new ContentValues();
        nameRow.put("raw_contact_id", id);
        nameRow.put("contact_id", id);
        nameRow.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put("data1", name);
        nameRow.put("data2", given);
        nameRow.put("data3", family);
        db.insert("data", null, nameRow);
        // With a null number the contact has only its name row.
        if (number != null) {
            addPhone(id, phoneType, number, null);
        }
        return id;
    }

    public void addPhone(long rawContactId, int type, String number, String label) {
        ContentValues phone = new ContentValues();
        phone.put("raw_contact_id", rawContactId);
        phone.put("contact_id", rawContactId);
        phone.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put("data1", number);
        // The type is stored as text. For example, Phone.TYPE_MOBILE (2) becomes "2".
        phone.put("data2", String.valueOf(type));
        phone.put("data3", label);
        db.insert("data", null, phone);
    }

    /**
     * Only rows are deleted. AUTOINCREMENT keeps its counter, so contacts added after clear get
     * new, higher ids rather than starting again at 1.
     */
    public void clear() {
        db.delete("data", null, null);
        db.delete("raw_contacts", null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Routing looks only at the URI path. Any path not handled below returns null.
        String path = uri.getPath();
        if (path.equals("/contacts")) {
            // Returns one row per raw contact, ordered by id. display_name comes from the
            // contact's StructuredName row and is null if it has none. The projection, selection
            // and sortOrder are ignored here.
            return db.rawQuery("SELECT r._id AS _id, (SELECT data1 FROM data d WHERE"
                    + " d.raw_contact_id = r._id AND d.mimetype = ?) AS display_name"
                    + " FROM raw_contacts r ORDER BY r._id", new String[] {
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        }
        if (path.equals("/data/phones")) {
            // The phone rows with their contact's display name, ordered by it.
            String where = selection == null ? "" : " WHERE " + selection;
            String columns = projection == null ? "*" : android.text.TextUtils.join(",", projection);
            return db.rawQuery("SELECT " + columns + " FROM (SELECT d._id AS _id, d.data1 AS data1,"
                    + " d.data2 AS data2, (SELECT n.data1 FROM data n WHERE n.raw_contact_id ="
                    + " d.raw_contact_id AND n.mimetype = '"
                    + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    + "') AS display_name FROM data d WHERE d.mimetype = '"
                    + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "')" + where
                    + " ORDER BY display_name", selectionArgs);
        }
        // Returns raw data rows in insertion order (_id). The caller's sortOrder is ignored.
        if (path.equals("/data")) {
            String where = selection == null ? "" : " WHERE " + selection;
            String columns = projection == null ? "*" : android.text.TextUtils.join(",", projection);
            return db.rawQuery("SELECT " + columns + " FROM data" + where + " ORDER BY _id",
                    selectionArgs);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        // Only the account type and name are kept. The returned URI ends in the new row id, for
        // example /raw_contacts/3.
        if (path.equals("/raw_contacts")) {
            ContentValues row = new ContentValues();
            row.put("account_type", values.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE));
            row.put("account_name", values.getAsString(ContactsContract.RawContacts.ACCOUNT_NAME));
            return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, row));
        }
        if (path.equals("/data")) {
            ContentValues row = new ContentValues();
            // Only these five generic columns are copied, each as a string, and any other key is
            // dropped. contact_id is then set to the raw contact id, as addContact does.
            for (String key : new String[] {"raw_contact_id", "mimetype", "data1", "data2",
                    "data3"}) {
                row.put(key, values.getAsString(key));
            }
            row.put("contact_id", values.getAsString("raw_contact_id"));
            return ContentUris.withAppendedId(uri, db.insert("data", null, row));
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Both delete and update report zero rows and change nothing; tests empty the tables with
        // clear() instead.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
