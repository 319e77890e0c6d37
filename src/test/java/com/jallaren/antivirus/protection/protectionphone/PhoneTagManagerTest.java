/*
 * Exercises PhoneTagManager on phone data prepared by PhoneData.setUp and removed by
 * PhoneData.reset after each test. The helpers create user classes and tags. The tests check
 * number matching across spellings, counts per class, the rule of one class per number, and how
 * the save flag decides a move. They also check that list id -9 writes to the antiharass black
 * list.
 */
package com.jallaren.antivirus.protection.protectionphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneTagManagerTest {

    private Context context;
    private PhoneTagManager tags;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        tags = new PhoneTagManager(context);
        // initialize runs once per test, after the data is set up and before any class or tag is
        // added.
        tags.initialize();
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * Returns the new class's id, which the tests pass as classId when building tags.
     */
    private long addClass(String name) {
        ClassInfo info = new ClassInfo();
        info.className = name;
        info.isPerset = TagInfo.UNPRESET;
        return tags.addClass(info);
    }

    private static TagInfo tag(long classId, String number, int useMark) {
        TagInfo tag = new TagInfo();
        tag.classId = classId;
        tag.phonenum = number;
        // The tag name is "t" plus the class id, for example "t3" for class 3; only number, class
        // and mark are asserted.
        tag.tagName = "t" + classId;
        tag.useMark = useMark;
        return tag;
    }

    @Test
    public void taggedNumbersAreFoundUnderAnySpellingAndCounted() {
        long fraud = addClass("Fraud");
        long ads = addClass("Ads");
        addClass("Unused");
        tags.saveTag(tag(fraud, "650-555-1234", TagInfo.USER_MARKED), true);
        tags.saveTag(tag(fraud, "95555", TagInfo.SERVER_MARKED), true);
        tags.saveTag(tag(ads, "10086", TagInfo.USER_MARKED), true);

        // Both "(650) 555 1234" and "6505551234" match the number saved as "650-555-1234", so
        // spaces, brackets and dashes are ignored when matching.
        assertTrue(tags.isTagged("(650) 555 1234"));
        assertTrue(tags.isUserTagged("6505551234"));
        assertTrue(tags.isTagged("95555"));
        // A server-marked number counts as tagged but not as user-tagged.
        assertFalse(tags.isUserTagged("95555"));
        assertFalse(tags.isTagged("12345"));
        // Three numbers across two classes in use; "Unused" holds none, so the type count is 2,
        // not 3.
        assertEquals(3, tags.getTaggedNumberCount());
        assertEquals(2, tags.getTypeCount());

        List classes = new ArrayList();
        tags.fillClassList(classes);
        // fillClassList adds every class, including the empty one, so it has 3 entries; Fraud has
        // 2 numbers, Ads 1 and the class at index 2 has 0.
        assertEquals(3, classes.size());
        assertEquals("Fraud", ((ClassInfo) classes.get(0)).className);
        assertEquals(2, ((ClassInfo) classes.get(0)).phoneCount);
        assertEquals(0, ((ClassInfo) classes.get(2)).phoneCount);
    }

    @Test
    public void aNumberCarriesOneTagAndMovesOnlyWhenReplaced() {
        long fraud = addClass("Fraud");
        long ads = addClass("Ads");
        tags.saveTag(tag(fraud, "95555", TagInfo.USER_MARKED), true);

        // With false, the existing tag is kept, so the number stays under fraud.
        tags.saveTag(tag(ads, "95555", TagInfo.USER_MARKED), false);
        assertEquals(1, tags.getTaggedNumbers(fraud).size());

        // With true, the tag is replaced; the number moves to ads and the total stays 1, because a
        // number has a single tag.
        tags.saveTag(tag(ads, "95555", TagInfo.USER_MARKED), true);
        assertTrue(tags.getTaggedNumbers(fraud).isEmpty());
        assertEquals(1, tags.getTaggedNumbers(ads).size());
        assertEquals(1, tags.getTaggedNumberCount());
    }

    @Test
    public void listMinusNineIsTheBlackList() {
        AntiharassController controller = AntiharassController.getInstance(context);
        BlackWhiteList white = new BlackWhiteList();
        white.setNumber("95555");
        white.setType(AntiharassController.TYPE_WHITE);
        // The number is put on the white list first, so the test can see the -9 call take it off.
        controller.addBlackWhiteList(white);

        // List id -1 leaves the black list empty.
        tags.addTagToList(-1, tag(1, "95555", TagInfo.USER_MARKED));
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_BLACK).isEmpty());

        // Id -9 adds the number to the black list and takes it off the white list, which ends up
        // empty.
        tags.addTagToList(-9, tag(1, "95555", TagInfo.USER_MARKED));
        assertEquals(1, controller.getBlockedList(AntiharassController.TYPE_BLACK).size());
        assertTrue(controller.getBlockedList(AntiharassController.TYPE_WHITE).isEmpty());
    }
}
