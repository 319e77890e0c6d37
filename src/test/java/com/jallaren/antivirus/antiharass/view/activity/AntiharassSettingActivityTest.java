/*
 * Drives the anti-harassment settings screen under Robolectric and checks it against the
 * anti-harassment preference store held by SettingsManager. Each test starts with PhoneData.setUp
 * and ends with PhoneData.reset, so list entries and preferences from one test do not carry into
 * the next. The first test seeds black and white entries through AntiharassController before
 * building the activity, so the counts shown on setup include them. The other tests click rows and
 * then pick items in the dialogs those rows open, found through ShadowDialog.getLatestDialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antiharass.PhoneData;
import com.jallaren.antivirus.antiharass.controler.AntiharassController;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.util.PreferenceKeys;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AntiharassSettingActivityTest {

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
     * Adds the number through the controller instance, the same path the app uses, so the screen
     * built afterwards finds it in the list.
     */
    private void add(String number, int type) {
        BlackWhiteList item = new BlackWhiteList();
        item.setNumber(number);
        item.setType(type);
        AntiharassController.getInstance(context).addBlackWhiteList(item);
    }

    /**
     * The cast needs the id to name a TextView; any other view type fails the test with a
     * ClassCastException.
     */
    private static String text(AntiharassSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listCountsAndSwitchesAreShownAndFlippedFromTheScreen() {
        // Two black entries and one white entry give the counts 2 and 1 that are checked below
        // through the formatted strings.
        add("95555", AntiharassController.TYPE_BLACK);
        add("95556", AntiharassController.TYPE_BLACK);
        add("10086", AntiharassController.TYPE_WHITE);
        AntiharassSettingActivity activity = Robolectric.buildActivity(
                AntiharassSettingActivity.class).setup().get();
        PreferenceStore prefs = SettingsManager.getInstance(context).antiHarassPrefs;

        assertEquals(activity.getString(R.string.antiharass_blocked_list, 2),
                text(activity, R.id.blacklist_count_text));
        assertEquals(activity.getString(R.string.antiharass_friend_safe_list, 1),
                text(activity, R.id.whitelist_count_text));

        // A switch flips its setting from its icon and from its row.
        boolean spam = prefs.getBoolean(PreferenceKeys.antiharass_block_spam_sms);
        // The value is read before the click and the check expects its opposite, so the test does
        // not depend on the store's default; the second click, on the row, must flip it back to
        // the first value.
        activity.findViewById(R.id.spam_sms_icon).performClick();
        assertEquals(!spam, prefs.getBoolean(PreferenceKeys.antiharass_block_spam_sms));
        activity.findViewById(R.id.layout_1).performClick();
        assertEquals(spam, prefs.getBoolean(PreferenceKeys.antiharass_block_spam_sms));
        // Only the icon is clicked for this switch; one click must invert the stored value.
        boolean prank = prefs.getBoolean(PreferenceKeys.antiharass_block_prank_call);
        activity.findViewById(R.id.prank_call_icon).performClick();
        assertEquals(!prank, prefs.getBoolean(PreferenceKeys.antiharass_block_prank_call));
    }

    @Test
    public void blockModeAndRejectWayArePickedInTheirDialogs() {
        AntiharassSettingActivity activity = Robolectric.buildActivity(
                AntiharassSettingActivity.class).setup().get();
        PreferenceStore prefs = SettingsManager.getInstance(context).antiHarassPrefs;

        // Block mode: the "strangers" item stores mode 1.
        activity.findViewById(R.id.layout_4).performClick();
        // The row click has just shown the block-mode picker, so it is the latest dialog.
        Dialog modes = ShadowDialog.getLatestDialog();
        modes.findViewById(R.id.block_mode_1).performClick();
        assertEquals(1, prefs.getInt(PreferenceKeys.antiharass_block_model));
        assertEquals(activity.getString(R.string.antiharass_block_mode_strange),
                text(activity, R.id.block_mode_text));
        // Picking an item must also close the picker, not only store the mode and update the row
        // text.
        assertFalse(modes.isShowing());

        // Reject way: "busy" is way 2.
        activity.findViewById(R.id.layout_0).performClick();
        // The row click shows a new dialog, so getLatestDialog now returns the reject-way picker
        // rather than the closed block-mode one.
        ShadowDialog.getLatestDialog().findViewById(R.id.reject_way_2).performClick();
        assertEquals(2, prefs.getInt(PreferenceKeys.antiharass_reject_way));
        assertEquals(activity.getString(R.string.antiharass_reject_way_assume_busy),
                text(activity, R.id.reject_way_text));
    }

    @Test
    public void withBlockingOffTheRejectWayIsNotOffered() {
        // Block mode 3 is stored before the activity is built, so the screen starts with it.
        SettingsManager.getInstance(context).antiHarassPrefs
                .putInt(PreferenceKeys.antiharass_block_model, 3);
        AntiharassSettingActivity activity = Robolectric.buildActivity(
                AntiharassSettingActivity.class).setup().get();

        activity.findViewById(R.id.layout_0).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        // With this mode, the reject-way row shows a message dialog instead of the picker.
        assertTrue(message.isShowing());
        // The builder shows the message in the view with id title.
        assertEquals(activity.getString(R.string.message_interruption_reject_way_disabled),
                ((TextView) message.findViewById(R.id.title)).getText().toString());
    }
}
