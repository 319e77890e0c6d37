/*
 * Opens SystemSetting from the hub's system row and drives two of its preferences through list
 * clicks. Auto-start protection turns off only after the confirm dialog's yes button. The status
 * bar switch stores its value and posts or cancels the notification with
 * NotificationHelper.STATUS_BAR_ID. Both values are read from NQSPFManager's defaultPrefs store.
 */
package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.widget.Button;
import android.widget.ListView;

import com.jallaren.antivirus.notification.NotificationHelper;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The system settings, opened from the settings hub: auto-start protection and the status bar. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    /**
     * Clicks a list position with a freshly inflated row as the view, and the position also serves
     * as the id.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void autoStartOffIsConfirmedAndTheStatusBarSwitchPostsItsNotification() {
        AntiVirusSetting hub = Robolectric.buildActivity(AntiVirusSetting.class).setup().get();
        click((ListView) hub.findViewById(R.id.setting_lv), AntiVirusSetting.ROW_SYSTEM);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(SystemSetting.class.getName(), next.getComponent().getClassName());
        SystemSetting screen = Robolectric.buildActivity(SystemSetting.class, next).setup().get();
        PreferenceStore store = NQSPFManager.getInstance(screen).defaultPrefs;
        // The first visit stores auto-start as on.
        assertTrue(store.getBoolean(NQSPFManager.EnumDefault.auto_start_protect, false));

        CheckBoxPreference autoStart = (CheckBoxPreference) screen.findPreference("auto_start_protect");
        // The preference's order is passed as its list position, so the test relies on the two
        // matching.
        click(screen.getListView(), autoStart.getOrder());
        // Still checked after the click, because turning it off waits for the confirm dialog.
        assertTrue(autoStart.isChecked());
        Button yes = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
        assertEquals(screen.getString(R.string.more_label_yes), yes.getText().toString());
        yes.performClick();
        assertFalse(autoStart.isChecked());
        // The read's default is true, so false proves the yes button stored false.
        assertFalse(store.getBoolean(NQSPFManager.EnumDefault.auto_start_protect, true));

        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        int statusBar = screen.findPreference("status_bar").getOrder();
        // The first click turns the status bar on and posts the notification. The second click
        // turns it off and removes the notification.
        click(screen.getListView(), statusBar);
        assertTrue(store.getBoolean(NQSPFManager.EnumDefault.status_bar, false));
        assertNotNull(shadowOf(notifications).getNotification(NotificationHelper.STATUS_BAR_ID));
        click(screen.getListView(), statusBar);
        assertFalse(store.getBoolean(NQSPFManager.EnumDefault.status_bar, true));
        assertNull(shadowOf(notifications).getNotification(NotificationHelper.STATUS_BAR_ID));
    }
}
