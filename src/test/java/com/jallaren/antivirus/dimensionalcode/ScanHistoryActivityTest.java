/*
 * Checks the scan history screen against the records in ScanRecordDb: with none, only the empty
 * text shows; with some, the list shows them newest first and a tapped link opens in the browser.
 * Records are inserted through a separate database object, which is closed before the activity is
 * built, so the screen reads them during setup. The first test's empty state relies on Robolectric
 * clearing the app's data between tests.
 */
package com.jallaren.antivirus.dimensionalcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.jallaren.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanHistoryActivityTest {

    @Test
    public void withoutRecordsTheEmptyTextShows() {
        Activity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.elv_history_list).getVisibility());
    }

    @Test
    public void listsTheRecordsNewestFirstAndOpensATappedLink() {
        ScanRecordDb db = new ScanRecordDb(RuntimeEnvironment.getApplication());
        // Times of 1000, 2000 and 3000 make insert order match age, so newest first puts
        // new.example at 0, plain text at 1 and old.example at 2.
        db.insertRecord(1000L, 1, "http://old.example", ReceiverCallback.STATUS_PENDING);
        db.insertRecord(2000L, 0, "plain text", ReceiverCallback.STATUS_PENDING);
        db.insertRecord(3000L, 1, "http://new.example", ReceiverCallback.STATUS_PENDING);
        db.close();

        Activity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.elv_history_list);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        // All three records are listed, including the plain-text one.
        assertEquals(3, list.getAdapter().getCount());
        // Adapter items are ScanRecord objects, which the cast relies on.
        assertEquals("plain text", ((ScanRecord) list.getAdapter().getItem(1)).scanText);

        // Row 0 is the newest record, a link, so a tap opens it in the browser.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://new.example"), browser.getData());
    }
}
