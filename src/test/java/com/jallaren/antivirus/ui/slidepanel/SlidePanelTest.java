/*
 * Robolectric tests of the SlidePanel home: its title bar buttons and leaving with back. setUp
 * resets the stores and turns off the first page, the privacy menu and any open report, so that
 * nothing covers the home. openHome builds the screen and drops the activities it starts on its
 * own. tearDown withdraws ad consent and drops any exit ad still held. The back test expects the
 * first press to show the exit ad and the second to finish.
 */
package com.jallaren.antivirus.ui.slidepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.jallaren.antivirus.MenuMoreActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.StoreSingletons;
import com.library.ad.AdBanner;
import com.library.ad.TestPlaces;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ui.home.SecurityReportTracker;

/** The home's title bar and leaving the home with back. */
@RunWith(RobolectricTestRunner.class)
public class SlidePanelTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // Stores ShowFirstPage as false before the home is built.
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        // no privacy popup over the home
        SpfSettings.setShowMenu(RuntimeEnvironment.getApplication(), false);
        // a check-up report left open by an earlier test would take the back key
        SecurityReportTracker.onReportHidden();
    }

    @After
    public void tearDown() {
        AdConsentHelper.setCanRequestAds(false);
        // drops an exit ad still kept, so it cannot reach another test
        new AdBanner(AdConfigManager.PLACE_ID_EXIT).show(null);
    }

    private static SlidePanel openHome() {
        SlidePanel home = Robolectric.buildActivity(SlidePanel.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one started intent, so the loop ends at null. After it, the next started
        // activity comes from a test's click.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home opened by itself
        }
        return home;
    }

    @Test
    public void threadButtonOpensTheUntreatedThreatsAndOverflowOpensMore() {
        SlidePanel home = openHome();
        // The 2 stored here is expected to read 0 once both buttons have been pressed.
        NQSPFManager.getInstance(home).defaultPrefs
                .setInt(NQSPFManager.EnumDefault.isInstallAntispamFromAV, 2);

        home.findViewById(R.id.thread).performClick();
        Intent threats = shadowOf(home).getNextStartedActivity();
        // The thread button opens ScanResultActivity with the extra "from" set to 3.
        assertEquals("com.jallaren.antivirus.scan.ui.ScanResultActivity",
                threats.getComponent().getClassName());
        assertEquals(3, threats.getIntExtra("from", 0));

        home.findViewById(R.id.ic_action_overflow).performClick();
        assertEquals(MenuMoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getInt here has no default, so the stored value itself must now be 0.
        assertEquals(0, NQSPFManager.getInstance(home).defaultPrefs
                .getInt(NQSPFManager.EnumDefault.isInstallAntispamFromAV));
    }

    private static void pressBack(SlidePanel home) {
        // Sends both the down and the up event, then idles so the handling posted to the main
        // looper runs.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstBackShowsTheExitAdAndTheSecondLeaves() {
        // Registers the exit place with a request class that returns a filled ad.
        TestPlaces.register(AdConfigManager.PLACE_ID_EXIT, 3, TestPlaces.FilledRequest.class);
        SlidePanel home = openHome();
        // The home's exit ad load waits for ad consent; once the user gives it, the ad loads.
        AdConsentHelper.setCanRequestAds(true);
        shadowOf(Looper.getMainLooper()).idle();
        // With consent given, the idle lets the exit ad finish loading.
        assertTrue(AdBanner.isAdReady(AdConfigManager.PLACE_ID_EXIT));

        pressBack(home);
        assertFalse(home.isFinishing());
        // The first back shows the ad, which is then no longer ready, and the home stays open.
        assertFalse(AdBanner.isAdReady(AdConfigManager.PLACE_ID_EXIT));
        // the leaving spinner turns over the ad
        assertNotNull(home.findViewById(R.id.leaving_img));

        pressBack(home);
        // The second back finishes the home.
        assertTrue(home.isFinishing());
    }
}
