/*
 * Forces RootChecker's cached root state through reflection and checks the firewall screen as it
 * looks without root. The test waits for the app list to load, finds this app's own row and
 * expects both of its checkboxes ticked and disabled, the all-Wi-Fi box ticked and disabled, and a
 * dialog showing. tearDown puts null back so the forced value does not reach other tests.
 */
package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.jallaren.antivirus.trafficmonitor.model.AppTrafficInfo;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** The firewall screen on a phone without root. */
@RunWith(RobolectricTestRunner.class)
public class FirewallMainTest {

    /**
     * Writes the private static field "rooted". It is a Boolean, so null is also allowed, and
     * tearDown uses null.
     */
    private static void setRooted(Boolean rooted) throws Exception {
        Field field = RootChecker.class.getDeclaredField("rooted");
        field.setAccessible(true);
        field.set(null, rooted);
    }

    @After
    public void tearDown() throws Exception {
        setRooted(null);
    }

    @Test
    public void withoutRootTheAppsShowAllowedAndLockedAndTheRootNoticeShows() throws Exception {
        setRooted(false);
        FirewallMain activity = Robolectric.buildActivity(FirewallMain.class).setup().get();
        ListView list = activity.findViewById(R.id.firewall_list_view);
        // Polls at most 100 times, 20 ms apart (about 2 s), until the adapter has rows and the
        // screen's dataLoaded flag is set.
        for (int i = 0; i < 100 && (list.getAdapter().getCount() == 0 || !activity.dataLoaded); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more pause and looper pass so that work posted right after loading finishes.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();

        // Stays -1 if no row holds this app's package, which fails the assertion below. When
        // several rows match, the last one wins.
        int own = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (activity.getPackageName().equals(((AppTrafficInfo) list.getAdapter().getItem(i)).packageName)) {
                own = i;
            }
        }
        assertTrue(own >= 0);
        View row = list.getAdapter().getView(own, null, list);
        CheckBox wifi = row.findViewById(R.id.firewall_checkbox_wifi);
        CheckBox mobile = row.findViewById(R.id.firewall_checkbox_3g);
        // Without root both networks show as allowed but cannot be changed.
        assertTrue(wifi.isChecked() && mobile.isChecked());
        assertFalse(wifi.isEnabled() || mobile.isEnabled());
        CheckBox wifiAll = activity.findViewById(R.id.firewall_checkbox_wifi_all);
        assertTrue(wifiAll.isChecked());
        assertFalse(wifiAll.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
