/*
 * Tests how BlackWhiteChecker keeps a number off the list opposite the one it is going onto, and
 * how it announces list changes. Entries are first stored through the controller, then
 * checkConflict or check is called with the target list type. The lists are read back to see what
 * was removed. The broadcast test reads the last intent that Robolectric recorded.
 */
package com.jallaren.antivirus.antiharass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlackWhiteCheckerTest {

    private Context context;
    private AntiharassController controller;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        controller = AntiharassController.getInstance(context);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * Builds an unsaved entry with no name, since only number and type matter to the checker.
     */
    private static BlackWhiteList item(String number, int type) {
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber(number);
        item.setType(type);
        return item;
    }

    @Test
    public void aNumberGoingOnOneListLeavesTheOther() {
        controller.addBlackWhiteList(item("650-555-1234", AntiharassController.TYPE_WHITE));
        controller.addBlackWhiteList(item("95555", AntiharassController.TYPE_BLACK));

        // Onto the black list: it was white, so it moves.
        assertTrue(BlackWhiteChecker.checkConflict(item("(650) 555-1234",
                AntiharassController.TYPE_BLACK), AntiharassController.TYPE_BLACK, controller));
        // checkConflict returned true and had already removed the white entry. It matched even
        // though the stored spelling "650-555-1234" differs from the one passed in.
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_WHITE).isEmpty());

        // Already on the list it goes to: no conflict, nothing taken off.
        assertFalse(BlackWhiteChecker.checkConflict(item("95555",
                AntiharassController.TYPE_BLACK), AntiharassController.TYPE_BLACK, controller));
        // When the number is already on the target list, nothing is removed and the single black
        // entry stays.
        assertEquals(1, controller.getBlockedList(AntiharassController.TYPE_BLACK).size());

        // Onto the white list: the black entry goes.
        BlackWhiteChecker.check(item("95555", AntiharassController.TYPE_WHITE),
                AntiharassController.TYPE_WHITE, controller);
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_BLACK).isEmpty());
    }

    @Test
    public void changesAreAnnouncedToThisAppOnly() {
        // Robolectric records every intent the application sends. The last one in that list is the
        // intent sent here.
        BlackWhiteChecker.sendBroadcast(context, "com.jallaren.antiharass.refresh");

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.jallaren.antiharass.refresh", last.getAction());
        // Setting the package to the app's own name limits delivery to receivers inside this app.
        assertEquals(context.getPackageName(), last.getPackage());
    }
}
