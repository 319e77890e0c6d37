/*
 * Drives the scan-result screen with a scanned string in its intent, then checks what it wrote to
 * the scan history database and what it launches when a row is tapped. open builds the activity
 * through setup, so any record is written before it returns, and newestRecord then reads back only
 * the newest row. Records from earlier calls in the same test stay in the database, so each check
 * looks at the newest row alone.
 */
package com.jallaren.antivirus.dimensionalcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QRScanResultActivityTest {

    /**
     * setup() runs create, start and resume, so whatever the screen stores on launch is already in
     * the database when this returns.
     */
    private static ActivityController<QRScanResultActivity> open(String scanned) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRScanResultActivity.class);
        intent.putExtra(QRScanResultActivity.EXTRA_SCAN_RESULT, scanned);
        return Robolectric.buildActivity(QRScanResultActivity.class, intent).setup();
    }

    /** type and text of the newest history record */
    private static String newestRecord() {
        ScanRecordDb db = new ScanRecordDb(RuntimeEnvironment.getApplication());
        Cursor c = db.queryRecords(1);
        try {
            c.moveToFirst();
            return c.getInt(c.getColumnIndex("f_type")) + " " + c.getString(c.getColumnIndex("f_desc"));
        } finally {
            // Runs even when reading throws, e.g. when moveToFirst finds no row and getInt fails.
            c.close();
            db.close();
        }
    }

    @Test
    public void linksAndTextAreToldApartAndKept() {
        open("https://a.example/x?y=1");
        assertEquals("1 https://a.example/x?y=1", newestRecord());
        open("WWW.Example.com/path");
        assertEquals("1 http://WWW.Example.com/path", newestRecord());
        open("www.example");
        assertEquals("0 www.example", newestRecord());
        // Text that only contains a link, instead of starting with one, is kept as type 0.
        open("see https://a.example");
        assertEquals("0 see https://a.example", newestRecord());
    }

    @Test
    public void aTappedLinkOpensInTheBrowser() {
        Activity activity = open("www.example.com").get();
        ListView list = activity.findViewById(com.jallaren.antivirus.R.id.lv_result_list);
        // Clicking position 0 fires the list's item listener as a tap would; the view from getView
        // only serves as the clicked view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.example.com"), browser.getData());
    }
}
