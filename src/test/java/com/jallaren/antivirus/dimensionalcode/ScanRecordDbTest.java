/*
 * Checks that ScanRecordDb keeps each inserted column and that queryRecords(n) returns at most n
 * rows ordered by f_time, newest first.
 */
package com.jallaren.antivirus.dimensionalcode;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanRecordDbTest {

    @Test
    public void keepsRecordsAndGivesTheNewestFirst() {
        ScanRecordDb db = new ScanRecordDb(RuntimeEnvironment.getApplication());
        // Opened explicitly before inserting, then closed in the finally block below.
        db.open();
        db.insertRecord(1000L, 1, "http://a.example", ReceiverCallback.STATUS_PENDING);
        db.insertRecord(3000L, 0, "some text", ReceiverCallback.STATUS_PENDING);
        // Inserted out of time order and with a status other than pending, so the order must come
        // from f_time, and f_status must be kept as given.
        db.insertRecord(2000L, 1, "http://b.example", 2);

        // A limit of 2 out of 3 rows returns the rows at 3000 and 2000 and leaves out the one at
        // 1000.
        Cursor c = db.queryRecords(2);
        try {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(3000L, c.getLong(c.getColumnIndex("f_time")));
            assertEquals(0, c.getInt(c.getColumnIndex("f_type")));
            assertEquals("some text", c.getString(c.getColumnIndex("f_desc")));
            c.moveToNext();
            assertEquals("http://b.example", c.getString(c.getColumnIndex("f_desc")));
            assertEquals(2, c.getInt(c.getColumnIndex("f_status")));
        } finally {
            c.close();
            db.close();
        }
    }
}
