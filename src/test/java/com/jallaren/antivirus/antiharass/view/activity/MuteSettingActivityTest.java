/*
 * Drives the quiet-hours list of MuteSettingActivity by row position and checks both the
 * SettingItem shown in each row and what a new MuteConfig reads back from storage. setUp builds
 * the activity after PhoneData.setUp, so each test starts with quiet hours off and the default
 * 22:00 to 07:00 times. Rows are addressed through SettingIndex, whose ordinal is used as the list
 * position, so the enum order must follow the order of the rows on screen.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.ui.setting.SettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MuteSettingActivityTest {

    private Context context;
    private MuteSettingActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        PhoneData.setUp();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MuteSettingActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.setting_lv);
    }

    @After
    public void tearDown() {
        PhoneData.reset();
    }

    /**
     * The enum ordinal doubles as the adapter position, so this reads the SettingItem behind that
     * row.
     */
    private SettingItem row(SettingIndex index) {
        return (SettingItem) list.getAdapter().getItem(index.ordinal());
    }

    private void tap(SettingIndex index) {
        // The position and the id are both the ordinal; the null view means the click reaches only
        // the list's listener.
        list.performItemClick(null, index.ordinal(), index.ordinal());
    }

    @Test
    public void theSwitchTurnsQuietHoursOnAndOpensTheirRows() {
        // Quiet hours start off, so the time rows are disabled but still show the default times.
        assertFalse(row(SettingIndex.START_TIME).isEnabled());
        assertEquals("22:00", row(SettingIndex.START_TIME).getShownSummary());
        assertEquals("07:00", row(SettingIndex.END_TIME).getShownSummary());

        tap(SettingIndex.MUTE_SWITCH);
        assertTrue(new MuteConfig(context).isMuteEnabled());
        assertTrue(row(SettingIndex.MUTE_SWITCH).isChecked());
        assertTrue(row(SettingIndex.START_TIME).isEnabled());
        assertTrue(row(SettingIndex.ALLOW_WHITE).isEnabled());

        // A second tap turns quiet hours off again and disables the time rows.
        tap(SettingIndex.MUTE_SWITCH);
        assertFalse(new MuteConfig(context).isMuteEnabled());
        assertFalse(row(SettingIndex.END_TIME).isEnabled());
    }

    @Test
    public void theStartTimeIsPickedOnTheWheels() {
        // The switch is turned on first, so the start-time row is enabled and opens the picker.
        tap(SettingIndex.MUTE_SWITCH);
        tap(SettingIndex.START_TIME);
        Dialog picker = ShadowDialog.getLatestDialog();
        // 22:00 is shown; the hour wheel is turned one on.
        picker.findViewById(R.id.timepicker_h_down).performClick();
        // Twenty idles of 100 ms give the main looper 2 seconds of delayed tasks, so the wheel
        // settles on the new hour before the dialog is confirmed.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Confirming stores 22:00 plus one hour, 23:00, and leaves the end time at 07:00.
        picker.findViewById(R.id.negativeButton).performClick();

        assertEquals("23:00", new MuteConfig(context).getTime(true));
        assertEquals("23:00", row(SettingIndex.START_TIME).getShownSummary());
        assertEquals("07:00", new MuteConfig(context).getTime(false));
    }

    @Test
    public void muteAllAndAllowWhiteListExcludeEachOtherAndAnEmptyWhiteListIsOffered() {
        // Turning on mute all must leave allow-white-list unchecked, because the two options
        // exclude each other.
        tap(SettingIndex.MUTE_ALL);
        assertTrue(new MuteConfig(context).isMuteAll());
        assertTrue(row(SettingIndex.MUTE_ALL).isChecked());
        assertFalse(row(SettingIndex.ALLOW_WHITE).isChecked());

        // Choosing allow white list turns mute all off, and because the white list is empty a
        // dialog offers to add a number.
        tap(SettingIndex.ALLOW_WHITE);
        assertFalse(new MuteConfig(context).isMuteAll());
        assertTrue(row(SettingIndex.ALLOW_WHITE).isChecked());
        // No white list yet: the screen offers to add a number to it (the builder puts the OK
        // text and listener on the button with id negativeButton).
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        // The default -1 makes a missing list-type extra fail the check instead of passing.
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddManuallyActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(AntiharassController.TYPE_WHITE, add.getIntExtra("black_white_list_type", -1));
    }
}
