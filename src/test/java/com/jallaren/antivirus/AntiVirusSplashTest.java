/*
 * Checks the splash screen's start-up path under Robolectric. Building the splash must start
 * MainService with command 1. After the main looper is advanced by SPLASH_TIME, the splash must be
 * finishing and must have started the next screen. With no ShowFirstPage entry, the next screen is
 * the guide. Once ShowFirstPage is stored as false, it is the home SlidePanel, which is then built
 * from that same intent to check that its home fragment is attached.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusSplashTest {

    @Before
    public void freshStores() throws Exception {
        // Resets the store singletons before each test; the guide test relies on starting with no
        // ShowFirstPage value from an earlier test.
        StoreSingletons.reset();
    }

    /**
     * Shared by both tests: it fails early if the service start or the finish is missing, and
     * otherwise returns the intent the splash started after its delay.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(AntiVirusSplash.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a service intent with no command extra fails
        // instead of passing.
        assertEquals(1, service.getIntExtra("command", 0));
        // Idling the paused main looper for exactly SPLASH_TIME runs the splash's delayed switch
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AntiVirusSplash.SPLASH_TIME));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunStartsTheServiceAndOpensTheGuide() {
        assertEquals(Guide.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensTheHomeAndTheHomeShowsItsFragment() {
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        Intent home = launch();
        assertEquals(SlidePanel.class.getName(), home.getComponent().getClassName());

        // The home is built from the splash's own intent, so it receives whatever extras the
        // splash put on it.
        SlidePanel panel = Robolectric.buildActivity(SlidePanel.class, home).setup().get();
        // Runs what the home posted to the main looper during setup before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(panel.getSupportFragmentManager().findFragmentById(R.id.main_home_fragment));
    }
}
