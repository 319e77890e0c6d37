/*
 * Tests the number-tagging screens: the class list, adding a class by name, tagging numbers picked
 * from the call log, and tagging one number from the transfer screen. Data is seeded through
 * PhoneTagManager and PhoneData, each activity is built with Robolectric and driven by clicks, and
 * results are read back through a new PhoneTagManager and AntiharassController. The assertions
 * therefore check what was stored, not only what the screen shows. The call-log list fills
 * asynchronously, so it is awaited with AddFromSmsActivityTest.waitForAdapter before any check.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.protection.protectionphone.ClassInfo;
import com.jallaren.antivirus.protection.protectionphone.PhoneTagManager;
import com.jallaren.antivirus.protection.protectionphone.TagInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiharassTagNumberActivityTest {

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

    /** A user class with one number tagged under it (marked as given); returns the class id. */
    private long addTaggedClass(String name, String number, int mark) {
        // A new manager per call reads and writes the same stored tag data that the activities
        // use.
        PhoneTagManager tags = new PhoneTagManager(context);
        ClassInfo info = new ClassInfo();
        info.className = name;
        info.isPerset = TagInfo.UNPRESET;
        // addClass returns the id of the new class; the tag below must carry it to be counted
        // under this class.
        long id = tags.addClass(info);
        TagInfo tag = new TagInfo();
        tag.classId = id;
        tag.phonenum = number;
        tag.tagName = name;
        // The mark is what the third test varies: a SERVER_MARKED number must be left out of the
        // call-log pick list.
        tag.useMark = mark;
        tags.saveTag(tag, true);
        return id;
    }

    @Test
    public void classesAreListedWithTheirNumbersAndOpenTheirTaggedNumbers() {
        // One class with one tagged number should give one row whose second text is the count "1".
        long fraudId = addTaggedClass("Fraud", "95555", TagInfo.USER_MARKED);

        AntiharassTagNumberActivity activity = Robolectric.buildActivity(
                AntiharassTagNumberActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.classify_listview);
        assertEquals(1, list.getCount());
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Fraud", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Clicking position 0 must start the display activity, passing the class id and name as
        // extras.
        list.performItemClick(null, 0, 0);
        // The shadow records the started Intent without running the next screen, so its extras can
        // be checked here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntiharassTagNumDisplayActivity.class.getName(),
                opened.getComponent().getClassName());
        assertEquals(fraudId, opened.getLongExtra("tag_id", 0));
        assertEquals("Fraud", opened.getStringExtra("tag_num_display"));
    }

    @Test
    public void aTypedClassNameIsAddedToTheList() {
        AntiharassTagNumberActivity activity = Robolectric.buildActivity(
                AntiharassTagNumberActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.classify_listview);
        assertEquals(0, list.getCount());

        // The add button opens a dialog with a text input for the class name.
        activity.findViewById(R.id.classify_add_count).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.blackwhite_input)).setText("  Bank ");
        // The builder puts the OK text and listener on the button with id negativeButton.
        dialog.findViewById(R.id.negativeButton).performClick();

        // The name was typed with surrounding spaces; the stored name "Bank" shows it is trimmed
        // before saving.
        assertEquals(1, list.getCount());
        assertEquals("Bank", ((ClassInfo) list.getAdapter().getItem(0)).className);
    }

    @Test
    public void checkedCallersAreTaggedWithTheClassAndServerTaggedOnesAreNotOffered()
            throws Exception {
        // 10086 is tagged by the server under Ads, while 95555 is untagged; both appear in the
        // call log, but only 95555 may be offered, so the list holds one row.
        long adsId = addTaggedClass("Ads", "10086", TagInfo.SERVER_MARKED);
        PhoneData.addCall("10086", null, CallLog.Calls.INCOMING_TYPE, 2000L, 5);
        PhoneData.addCall("95555", null, CallLog.Calls.INCOMING_TYPE, 1000L, 5);

        Intent intent = new Intent(context, AntiharassTagNumAddActivity.class)
                .putExtra("tag_id", adsId).putExtra("tag_num_display", "Ads");
        AntiharassTagNumAddActivity activity = Robolectric.buildActivity(
                AntiharassTagNumAddActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.calllog_listview);
        // The call log loads asynchronously; waitForAdapter returns once the adapter has data, so
        // the count below is not read too early.
        AddFromSmsActivityTest.waitForAdapter(list);
        assertEquals(1, list.getCount());

        list.performItemClick(null, 0, 0);
        // Checking a row must enable OK; with nothing checked the test would fail here.
        assertTrue(activity.findViewById(R.id.dialog_btn_ok).isEnabled());
        activity.findViewById(R.id.dialog_btn_ok).performClick();
        // The save may complete later than the click, so the loop sleeps 10 ms and runs pending
        // main-looper tasks up to 200 times until the activity is finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        PhoneTagManager tags = new PhoneTagManager(context);
        // Two numbers under the class: the server-marked 10086 and the newly tagged 95555.
        assertEquals(2, tags.getTaggedNumbers(adsId).size());
        assertTrue(tags.isUserTagged("95555"));
    }

    @Test
    public void aNumberIsTaggedWithATypedClassAndCanGoOnTheBlackList() {
        // The extra phonenum carries the number that the screen tags.
        Intent intent = new Intent(context, AntiharassTransferNumActivity.class)
                .putExtra("phonenum", "95555");
        AntiharassTransferNumActivity activity = Robolectric.buildActivity(
                AntiharassTransferNumActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.transfer_num_input)).setText("Bank");
        // Checking the box also puts the number on the black list when the tag is saved.
        activity.findViewById(R.id.transfer_num_checkbox).performClick();
        // The button with id transfer_num_cancel is the one that saves here; the checks below
        // expect the new class, the tag, the black-list entry, a success toast and a finishing
        // activity.
        activity.findViewById(R.id.transfer_num_cancel).performClick();

        PhoneTagManager tags = new PhoneTagManager(context);
        // fillClassList fills a caller-supplied list, so an empty one is passed in.
        List classes = new java.util.ArrayList();
        tags.fillClassList(classes);
        assertEquals(1, classes.size());
        assertEquals("Bank", ((ClassInfo) classes.get(0)).className);
        // phoneCount is the number of numbers tagged under the class: 1, for 95555.
        assertEquals(1, ((ClassInfo) classes.get(0)).phoneCount);
        assertTrue(tags.isUserTagged("95555"));
        List black = AntiharassController.getInstance(context)
                .getBlockedList(AntiharassController.TYPE_BLACK);
        // The checkbox put the number on the black list, so it is the first entry read back.
        assertEquals("95555", ((BlackWhiteList) black.get(0)).getNumber());
        assertEquals(activity.getString(R.string.tag_number_success),
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
