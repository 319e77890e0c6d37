package com.jallaren.antivirus.antiharass.controler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.HarassCall;
import com.jallaren.antivirus.antiharass.model.InterceptRecord;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.util.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jallaren.antivirus.scan.AppScanResults;
import storage.NqDatabase;

/**
 * The back end of the blocking screens. It reads the phone's call log, SMS inbox and contacts
 * through the ContentResolver, and keeps the black and white lists (nq_black_white), the
 * intercepted calls (nq_calllog) and the blocked SMS (nq_sms) in the app's own database. A read
 * the phone refuses (no permission) gives an empty result.
 */
public class AntiharassController {

    /** The list a nq_black_white row is on. */
    public static final int TYPE_WHITE = 0;
    public static final int TYPE_BLACK = 1;

    private static final String TABLE_BLACK_WHITE = "nq_black_white";
    private static final String TABLE_CALLLOG = "nq_calllog";
    private static final String TABLE_SMS = "nq_sms";

    /** The contact id an intercept record of a stranger gets: contact ids start at 1. */
    private static final long NO_CONTACT_ID = 0;

    private static AntiharassController instance;

    private final Context context;

    private AntiharassController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AntiharassController getInstance(Context context) {
        if (instance == null) {
            instance = new AntiharassController(context);
        }
        return instance;
    }

    /**
     * Drops the shared instance; whoever still holds this one may go on using it, and the next
     * getInstance makes a new one.
     */
    public void release() {
        synchronized (AntiharassController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private NqDatabase open(String table) {
        return new NqDatabase(context, AppScanResults.getInstance(context), table);
    }

    private Cursor queryProvider(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
        } catch (SecurityException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- black and white lists

    /**
     * Puts the item on the list its type names. A number already on that list (compared in
     * normalized form) is not added twice: that row keeps its place and takes the item's name
     * when the item has one. The row id is set on the item and returned, -1 when the insert
     * failed.
     */
    public long addBlackWhiteList(BlackWhiteList item) {
        NqDatabase db = open(TABLE_BLACK_WHITE);
        try {
            List<Long> ids = findListRows(db, item.getNumber(), item.getType());
            long id;
            if (!ids.isEmpty()) {
                id = ids.get(0);
                if (!TextUtils.isEmpty(item.getName())) {
                    ContentValues values = new ContentValues();
                    values.put("name", item.getName());
                    db.update(values, "_id=?", new String[] {String.valueOf(id)});
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("type", item.getType());
                values.put("name", item.getName());
                values.put("address", item.getNumber());
                id = db.insert(values);
            }
            item.setId(id);
            return id;
        } finally {
            db.close();
        }
    }

    /** The ids of the rows of one list whose number normalizes as the given one does. */
    private List<Long> findListRows(NqDatabase db, String number, int type) {
        List<Long> ids = new ArrayList<Long>();
        String key = PhoneNumbers.normalize(number);
        Cursor c = db.query(new String[] {"_id", "address"}, "type=?",
                new String[] {String.valueOf(type)}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                if (key.equals(PhoneNumbers.normalize(c.getString(1)))) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /**
     * The entries of one list (TYPE_BLACK or TYPE_WHITE), newest first.
     */
    public List getBlockedList(int type) {
        List<BlackWhiteList> result = new ArrayList<BlackWhiteList>();
        NqDatabase db = open(TABLE_BLACK_WHITE);
        Cursor c = db.query(new String[] {"_id", "type", "name", "address"}, "type=?",
                new String[] {String.valueOf(type)}, null, null, "_id desc");
        try {
            while (c.moveToNext()) {
                BlackWhiteList item = new BlackWhiteList();
                item.setId(c.getLong(0));
                item.setType(c.getInt(1));
                item.setName(c.getString(2));
                item.setNumber(c.getString(3));
                result.add(item);
            }
        } finally {
            c.close();
            db.close();
        }
        return result;
    }

    /** Whether the number is on either list. */
    public boolean isInBlackWhiteList(String address) {
        NqDatabase db = open(TABLE_BLACK_WHITE);
        try {
            return !findListRows(db, address, TYPE_BLACK).isEmpty()
                    || !findListRows(db, address, TYPE_WHITE).isEmpty();
        } finally {
            db.close();
        }
    }

    /** Takes the number off one list; returns how many rows went. */
    public int removeFromBlackWhiteList(String number, int type) {
        NqDatabase db = open(TABLE_BLACK_WHITE);
        try {
            int count = 0;
            for (Long id : findListRows(db, number, type)) {
                count += db.delete("_id=?", new String[] {String.valueOf(id)});
            }
            return count;
        } finally {
            db.close();
        }
    }

    // ---------------------------------------------------------------- the phone's call log

    public List getCallLogs() {
        return getCallLogs(null);
    }

    /**
     * The phone's call log, newest first; with a filter, only the rows it accepts.
     */
    public List getCallLogs(CallLogFilter filter) {
        List<SystemCallLog> result = new ArrayList<SystemCallLog>();
        Cursor c = queryProvider(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER,
                CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE}, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                SystemCallLog log = new SystemCallLog();
                log.setAddress(c.getString(0));
                log.setName(c.getString(1));
                log.setType(c.getInt(2));
                log.setDate(c.getLong(3));
                if (filter == null || filter.accept(log)) {
                    result.add(log);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * The calls the phone received (every call log row that is not an outgoing call), newest
     * first, to be offered for reporting.
     */
    public List getHarassCalls() {
        List<HarassCall> result = new ArrayList<HarassCall>();
        Cursor c = queryProvider(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID,
                CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE,
                CallLog.Calls.DURATION}, CallLog.Calls.TYPE + "<>?",
                new String[] {String.valueOf(CallLog.Calls.OUTGOING_TYPE)},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (c == null) {
            return result;
        }
        try {
            while (c.moveToNext()) {
                HarassCall call = new HarassCall();
                call.setId(c.getLong(0));
                call.phoneNumber = c.getString(1) == null ? "" : c.getString(1);
                call.setName(c.getString(2));
                call.date = String.valueOf(c.getLong(3));
                call.duration = String.valueOf(c.getLong(4));
                result.add(call);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Deletes the call from the phone's call log; true when a row went. */
    public boolean removeHarassCall(long id) {
        try {
            return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    CallLog.Calls._ID + "=?", new String[] {String.valueOf(id)}) > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- contacts

    /** The display name of the contact with this number, or null when no contact has it. */
    public String queryNumber(String number) {
        Cursor c = lookupContact(number);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(1) : null;
        } finally {
            c.close();
        }
    }

    public String getContactName(String number) {
        return queryNumber(number);
    }

    /** The id of the contact with this number, or -1 when no contact has it. */
    public long getContactId(String number) {
        Cursor c = lookupContact(number);
        if (c == null) {
            return -1;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /** The contact id stored with a record of a number no contact has. */
    public long getDefaultContactId() {
        return NO_CONTACT_ID;
    }

    private Cursor lookupContact(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        return queryProvider(uri, new String[] {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
    }

    // ---------------------------------------------------------------- intercepted calls

    /** Stores the record as unread; returns its row id, -1 when the insert failed. */
    public long addInterceptRecord(InterceptRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("name", record.getName());
        values.put("address", record.getPhoneNumber());
        values.put("read", 0);
        values.put("date", parseLong(record.getDate()));
        values.put("duration", record.getDuration());
        values.put("reason", record.getReason());
        values.put("contact_id", record.getContactId());
        NqDatabase db = open(TABLE_CALLLOG);
        try {
            long id = db.insert(values);
            record.setId(id);
            return id;
        } finally {
            db.close();
        }
    }

    /** Whether a call of this number, date (epoch ms as text) and duration is already stored. */
    public boolean hasInterceptRecord(String number, String date, long duration) {
        NqDatabase db = open(TABLE_CALLLOG);
        Cursor c = db.query(new String[] {"_id"}, "address=? and date=? and duration=?",
                new String[] {number, String.valueOf(parseLong(date)), String.valueOf(duration)},
                null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
            db.close();
        }
    }

    /** The intercepted calls, newest first. */
    public List getInterceptRecords() {
        List<InterceptRecord> result = new ArrayList<InterceptRecord>();
        NqDatabase db = open(TABLE_CALLLOG);
        Cursor c = db.query(new String[] {"_id", "type", "name", "address", "date", "duration",
                "reason", "contact_id"}, null, null, null, null, "date desc");
        try {
            while (c.moveToNext()) {
                InterceptRecord record = new InterceptRecord();
                record.setId(c.getLong(0));
                record.setType(c.getInt(1));
                record.setName(c.getString(2));
                record.setPhoneNumber(c.getString(3));
                record.setDate(String.valueOf(c.getLong(4)));
                record.setDuration(c.getLong(5));
                record.setReason(c.getInt(6));
                record.setContactId(c.getLong(7));
                result.add(record);
            }
        } finally {
            c.close();
            db.close();
        }
        return result;
    }

    /** How many intercepted calls have this read flag (0 unread, 1 read). */
    public int getCallCount(int read) {
        return count(TABLE_CALLLOG, "read=?", new String[] {String.valueOf(read)});
    }

    // ---------------------------------------------------------------- blocked SMS

    /** How many blocked SMS have this read flag (0 unread, 1 read). */
    public int getSmsCount(int read) {
        return count(TABLE_SMS, "read=?", new String[] {String.valueOf(read)});
    }

    /** How many blocked SMS there are. */
    public int getCount() {
        return count(TABLE_SMS, null, null);
    }

    /** The blocked SMS, newest first. */
    public List getBlockedSms() {
        List<SystemSms> result = new ArrayList<SystemSms>();
        NqDatabase db = open(TABLE_SMS);
        Cursor c = db.query(new String[] {"type", "name", "address", "date", "body"}, null, null,
                null, null, "date desc");
        try {
            while (c.moveToNext()) {
                SystemSms sms = new SystemSms();
                sms.setType(c.getInt(0));
                sms.setName(c.getString(1));
                sms.setAddress(c.getString(2));
                sms.setDate(c.getLong(3));
                sms.setBody(c.getString(4));
                result.add(sms);
            }
        } finally {
            c.close();
            db.close();
        }
        return result;
    }

    /** Deletes every blocked SMS; returns how many went. */
    public int clearBlockedSms() {
        NqDatabase db = open(TABLE_SMS);
        try {
            return db.delete("1", null);
        } finally {
            db.close();
        }
    }

    private int count(String table, String selection, String[] args) {
        NqDatabase db = open(table);
        Cursor c = db.query(new String[] {"count(1)"}, selection, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
            db.close();
        }
    }

    // ---------------------------------------------------------------- the phone's SMS inbox

    /** Every message of the phone's inbox, newest first, with the sender's contact name. */
    public List getSystemSms() {
        return readInbox(false);
    }

    /** The newest inbox message of each sender, newest first, with the contact name. */
    public List getSmsList() {
        return readInbox(true);
    }

    private List readInbox(boolean onePerSender) {
        List<SystemSms> result = new ArrayList<SystemSms>();
        Cursor c = queryProvider(Telephony.Sms.Inbox.CONTENT_URI, new String[] {
                Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE,
                Telephony.Sms.TYPE}, null, null, Telephony.Sms.DEFAULT_SORT_ORDER);
        if (c == null) {
            return result;
        }
        Set<String> senders = new HashSet<String>();
        Map<String, String> names = new HashMap<String, String>();
        try {
            while (c.moveToNext()) {
                String address = c.getString(0) == null ? "" : c.getString(0);
                String key = PhoneNumbers.normalize(address);
                if (onePerSender && !senders.add(key)) {
                    continue;
                }
                if (!names.containsKey(key)) {
                    names.put(key, queryNumber(address));
                }
                SystemSms sms = new SystemSms();
                sms.setAddress(address);
                sms.setName(names.get(key));
                sms.setBody(c.getString(1));
                sms.setDate(c.getLong(2));
                sms.setType(c.getInt(3));
                result.add(sms);
            }
        } finally {
            c.close();
        }
        return result;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
