/*
 * Checks the PlDownlodProvider content provider through a ContentResolver on its contract URI. An
 * insert whose uri is already stored is refused, and update and delete touch only rows that match
 * the selection. Byte counts above the int range survive a round trip, and the item URI returned
 * by insert finds its row. A selection that names a column outside the table is rejected with
 * IllegalArgumentException.
 */
package com.braletor.box.library.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlDownlodProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PlDownlodProvider.class, DownloadContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * The smallest set of values a task row gets in these tests, with control_status 0 and
     * current_status 192 for every row.
     */
    private ContentValues task(String itemId, String uri) {
        ContentValues values = new ContentValues();
        values.put("item_id", itemId);
        values.put("uri", uri);
        values.put("title", "App " + itemId);
        values.put("control_status", 0);
        values.put("current_status", 192);
        return values;
    }

    @Test
    public void aUriIsStoredOnlyOnce() {
        assertNotNull(resolver.insert(DownloadContract.CONTENT_URI, task("1", "http://h/a.apk")));
        // A second insert with the same uri returns null instead of an item URI, and the table
        // keeps one row.
        assertNull(resolver.insert(DownloadContract.CONTENT_URI, task("2", "http://h/a.apk")));

        Cursor c = resolver.query(DownloadContract.CONTENT_URI, PlDownlodProvider.allColumns, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void updateAndDeleteMatchTheSelection() {
        resolver.insert(DownloadContract.CONTENT_URI, task("1", "http://h/a.apk"));
        resolver.insert(DownloadContract.CONTENT_URI, task("2", "http://h/b.apk"));
        ContentValues paused = new ContentValues();
        paused.put("control_status", 1);

        // The selection matches only b.apk, so exactly one row changes.
        assertEquals(1, resolver.update(DownloadContract.CONTENT_URI, paused, "uri=?", new String[] {"http://h/b.apk"}));
        Cursor c = resolver.query(DownloadContract.CONTENT_URI, PlDownlodProvider.allColumns,
                "(control_status == '1')", null, null);
        c.moveToFirst();
        assertEquals("2", c.getString(c.getColumnIndex("item_id")));
        c.close();
        // Deleting item 1 removes one row and leaves item 2.
        assertEquals(1, resolver.delete(DownloadContract.CONTENT_URI, "item_id=?", new String[] {"1"}));
    }

    @Test
    public void aDownloadOver2GbKeepsItsByteCountsAndItsItemAddress() {
        ContentValues values = task("7", "http://h/big.obb");
        // 3000000000 is above Integer.MAX_VALUE, 2147483647, so a column read or written as an int
        // would change these values.
        values.put("total_bytes", 3000000000L);
        values.put("current_bytes", 2500000000L);
        Uri item = resolver.insert(DownloadContract.CONTENT_URI, values);

        // The URI returned by insert addresses the single new row.
        Cursor c = resolver.query(item, PlDownlodProvider.allColumns, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(3000000000L, c.getLong(c.getColumnIndex("total_bytes")));
        assertEquals(2500000000L, c.getLong(c.getColumnIndex("current_bytes")));
        c.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void selectionNamingAnotherColumnIsRefused() {
        // A column qualified with another table's name must be refused before the query runs.
        resolver.query(DownloadContract.CONTENT_URI, null, "sqlite_master.name=?", new String[] {"x"}, null);
    }
}
