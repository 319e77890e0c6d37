/*
 * Drives AntiHarassReportActivity, which lists received calls from strangers. Reporting one puts
 * the number on the black list, records an intercept and removes the call from the system log. The
 * test then opens the AntiharassInterceptShowActivity that the report started and reads the number
 * back from its first row. Contacts and calls are seeded through PhoneData, which tearDown resets.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiHarassReportActivityTest {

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

    @Test
    public void aReportedStrangerIsBlockedAndMovedFromTheCallLogToTheInterceptRecords()
            throws Exception {
        PhoneData.addContact("Mum", "6505550000");
        PhoneData.addCall("6505550000", "Mum", CallLog.Calls.INCOMING_TYPE, 3000L, 60);
        PhoneData.addCall("95555", null, CallLog.Calls.MISSED_TYPE, 2000L, 0);
        // Mum is a contact and the 10086 call is outgoing, so only the missed call from 95555
        // qualifies.
        PhoneData.addCall("10086", null, CallLog.Calls.OUTGOING_TYPE, 1000L, 30);

        AntiHarassReportActivity activity = Robolectric.buildActivity(
                AntiHarassReportActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.msg_list);
        AddFromSmsActivityTest.waitForAdapter(list);
        // Only the received call of a stranger can be reported.
        assertEquals(1, list.getCount());
        // The select_all button stays disabled until a row is checked, and clicking it reports the
        // checked calls.
        assertFalse(activity.findViewById(R.id.select_all).isEnabled());

        list.performItemClick(null, 0, 0);
        assertTrue(activity.findViewById(R.id.select_all).isEnabled());
        activity.findViewById(R.id.select_all).performClick();
        // Keeps running the main looper until the activity starts finishing, giving up after about
        // two seconds.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        AntiharassController controller = AntiharassController.getInstance(context);
        List black = controller.getBlockedList(AntiharassController.TYPE_BLACK);
        assertEquals(1, black.size());
        assertEquals("95555", ((BlackWhiteList) black.get(0)).getNumber());
        // The intercept record takes its number, date "2000" and duration 0 from the reported
        // call.
        assertTrue(controller.hasInterceptRecord("95555", "2000", 0));
        // The reported call is deleted from the system log, leaving 2 of the 3 calls.
        assertEquals(2, PhoneData.callCount());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntiharassInterceptShowActivity.class.getName(),
                next.getComponent().getClassName());

        AntiharassInterceptShowActivity records = Robolectric.buildActivity(
                AntiharassInterceptShowActivity.class, next).setup().get();
        // The records list has no id to look it up by, so it is found as the first child of the
        // content view's root.
        ViewGroup root = (ViewGroup) ((ViewGroup) records.findViewById(android.R.id.content))
                .getChildAt(0);
        ListView shown = (ListView) root.getChildAt(0);
        assertEquals(1, shown.getCount());
        TextView title = (TextView) shown.getAdapter().getView(0, null, shown)
                .findViewById(android.R.id.text1);
        // Each row shows the number in android.R.id.text1.
        assertEquals("95555", title.getText().toString());
    }
}
