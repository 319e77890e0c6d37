/*
 * Robolectric test of the uninstall protection screen's firewall hint, with the root state forced
 * to true through reflection. The hint is gone while the "firewall" preferences hold nothing and
 * visible once they store a mobile_blocked string. hintVisibility builds a new screen on each
 * call, so each read reflects the preferences at that moment. tearDown puts null back into
 * RootChecker's field.
 */
package com.jallaren.antivirus.uninstall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.jallaren.antivirus.trafficmonitor.RootChecker;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UninstallProtectActivityTest {

    /**
     * Writes RootChecker's private static "rooted" field. null is also accepted.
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

    /**
     * Builds and sets up a new screen, then reports the hint's visibility.
     */
    private int hintVisibility() {
        UninstallProtectActivity screen = Robolectric.buildActivity(UninstallProtectActivity.class).setup().get();
        return screen.findViewById(R.id.msg_lin_uninstall_hint).getVisibility();
    }

    @Test
    public void theFirewallHintShowsOnlyWhileTheFirewallBlocksAnApp() throws Exception {
        setRooted(true);
        assertEquals(View.GONE, hintVisibility());

        RuntimeEnvironment.getApplication().getSharedPreferences("firewall", Context.MODE_PRIVATE).edit()
                .putString("mobile_blocked", "10050").commit();
        assertEquals(View.VISIBLE, hintVisibility());
    }
}
