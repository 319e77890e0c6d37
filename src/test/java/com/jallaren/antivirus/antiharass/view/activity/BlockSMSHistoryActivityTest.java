/*
 * Checks the blocked-SMS history screen against rows written directly into the nq_sms table of the
 * AppScanResults database, bypassing the code that blocks messages. The screen loads its list
 * asynchronously, so both tests wait with AddFromSmsActivityTest.waitForAdapter before reading
 * rows. Clearing is confirmed through the builder's dialog, and the test then polls until the
 * empty text shows, because the deletion may finish after the click.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.scan.AppScanResults;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BlockSMSHistoryActivityTest {

    private Context context;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * Every row gets type 1; name may be null, and date is the value against which the
     * newest-first order is checked.
     */
    private void addBlockedSms(String name, String address, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("name", name);
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        AppScanResults.getInstance(context).getWritableDatabase().insert("nq_sms", null, values);
    }

    @Test
    public void blockedSmsAreListedNewestFirstUnderTheirSender() throws Exception {
        addBlockedSms(null, "95555", 1000L, "old offer");
        // This row's date, 2000, is later than the first row's 1000, so it must appear at position
        // 0.
        addBlockedSms("Shop", "95556", 2000L, "new offer");

        BlockSMSHistoryActivity activity = Robolectric.buildActivity(BlockSMSHistoryActivity.class)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listHistory);
        AddFromSmsActivityTest.waitForAdapter(list);

        assertEquals(2, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("new offer", ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
        // A row with a name shows the name, and a row with a null name falls back to the address;
        // each is followed by two spaces and further text.
        assertTrue(((TextView) first.findViewById(android.R.id.text1)).getText().toString().startsWith("Shop  "));
        assertTrue(((TextView) second.findViewById(android.R.id.text1)).getText().toString().startsWith("95555  "));
        // With rows present, the empty text is hidden and the clear bar is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.textEmpty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutClear).getVisibility());
    }

    @Test
    public void clearingEmptiesTheHistoryOnceConfirmed() throws Exception {
        addBlockedSms(null, "95555", 1000L, "offer");
        BlockSMSHistoryActivity activity = Robolectric.buildActivity(BlockSMSHistoryActivity.class)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listHistory);
        AddFromSmsActivityTest.waitForAdapter(list);
        assertEquals(1, list.getCount());

        // The clear button opens a confirmation dialog first; nothing is deleted by this click
        // alone.
        activity.findViewById(R.id.btnClear).performClick();
        // The builder puts the "delete" text and listener on the button with id negativeButton.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // The controller's count is read after the wait, so it must report 0 once the history is
        // cleared.
        AntiharassController controller = AntiharassController.getInstance(context);
        // Up to 200 rounds of a 10 ms sleep plus main-looper idling, ending as soon as the empty
        // text becomes visible.
        for (int i = 0; i < 200 && activity.findViewById(R.id.textEmpty).getVisibility()
                != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, controller.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textEmpty).getVisibility());
    }
}
