/*
 * Drives AddFromCallLogActivity from launch to confirm for the black list. A white-list entry and
 * three calls are seeded, and two rows that spell the same number differently are checked. The
 * test then expects one black entry, kept under the first row's spelling, an emptied white list, a
 * toast naming the number and a finishing activity.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddFromCallLogActivityTest {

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
    public void checkedCallersGoOnTheBlackListOnceAndLeaveTheWhiteList() throws Exception {
        AntiharassController controller = AntiharassController.getInstance(context);
        BlackWhiteList white = new BlackWhiteList();
        white.setNumber("6505551234");
        white.setType(AntiharassController.TYPE_WHITE);
        // The number starts on the white list, so confirming it for the black list must also take
        // it off the white list.
        controller.addBlackWhiteList(white);
        PhoneData.addCall("650-555-1234", null, CallLog.Calls.INCOMING_TYPE, 3000L, 10);
        PhoneData.addCall("(650) 555-1234", null, CallLog.Calls.MISSED_TYPE, 2000L, 0);
        // All three calls are listed, including the outgoing one, so this screen does not filter
        // calls the way getHarassCalls does.
        PhoneData.addCall("10086", null, CallLog.Calls.OUTGOING_TYPE, 1000L, 5);

        Intent intent = new Intent(context, AddFromCallLogActivity.class)
                .putExtra("black_white_list_type", AntiharassController.TYPE_BLACK);
        AddFromCallLogActivity activity = Robolectric.buildActivity(AddFromCallLogActivity.class,
                intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        // The list is filled from a worker thread, so the test polls until the adapter is set.
        AddFromSmsActivityTest.waitForAdapter(list);
        assertEquals(3, list.getCount());
        // Confirm stays disabled until at least one row is checked.
        assertFalse(activity.findViewById(R.id.confirm_button).isEnabled());

        // The two spellings of one number are both checked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(activity.findViewById(R.id.confirm_button).isEnabled());
        activity.findViewById(R.id.confirm_button).performClick();

        List black = controller.getBlockedList(AntiharassController.TYPE_BLACK);
        assertEquals(1, black.size());
        // Both checked rows have the same digits, so only one entry is stored. It keeps
        // "650-555-1234", the spelling of the newest call at 3000, which is row 0.
        assertEquals("650-555-1234", ((BlackWhiteList) black.get(0)).getNumber());
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_WHITE).isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("650-555-1234"));
        assertTrue(activity.isFinishing());
    }
}
