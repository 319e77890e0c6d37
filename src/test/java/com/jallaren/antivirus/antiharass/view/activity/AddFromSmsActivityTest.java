/*
 * Drives AddFromSmsActivity for the black list and checks that inbox senders are listed once each.
 * A checked sender is stored with the name of its contact. waitForAdapter is shared with the other
 * activity tests, which also load their lists off the main thread.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddFromSmsActivityTest {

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

    /** Runs the main looper until the list has its adapter (the load runs on a worker thread). */
    static void waitForAdapter(ListView list) throws InterruptedException {
        // Polls at most 200 times with 10 ms between tries, about two seconds in all. It returns
        // even if no adapter appeared, in which case the caller's count assert fails.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checkedSendersGoOnTheBlackListOncePerNumber() throws Exception {
        PhoneData.addContact("Shop", "95555");
        // Two messages from 95555 and one from 650-555-1234 give two rows. The sender at 3000 is
        // newest and takes row 0, so row 1 is 95555.
        PhoneData.addInboxSms("95555", "sale", 1000L);
        PhoneData.addInboxSms("95555", "more sale", 2000L);
        PhoneData.addInboxSms("650-555-1234", "hi", 3000L);

        Intent intent = new Intent(context, AddFromSmsActivity.class)
                .putExtra("black_white_list_type", AntiharassController.TYPE_BLACK);
        AddFromSmsActivity activity = Robolectric.buildActivity(AddFromSmsActivity.class, intent)
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        waitForAdapter(list);
        assertEquals(2, list.getCount());

        list.performItemClick(null, 1, 1);
        assertTrue(activity.findViewById(R.id.confirm_button).isEnabled());
        activity.findViewById(R.id.confirm_button).performClick();

        List black = AntiharassController.getInstance(context)
                .getBlockedList(AntiharassController.TYPE_BLACK);
        assertEquals(1, black.size());
        assertEquals("95555", ((BlackWhiteList) black.get(0)).getNumber());
        // The stored name comes from the contact "Shop", even though only the number appears in
        // the messages.
        assertEquals("Shop", ((BlackWhiteList) black.get(0)).getName());
        assertTrue(activity.isFinishing());
    }
}
