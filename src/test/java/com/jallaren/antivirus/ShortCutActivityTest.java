/*
 * Checks the one-key boost shortcut under a shadow for process memory. Until ShowFirstPage is
 * stored as false, the shortcut opens the splash and finishes. Once the first page and first run
 * are both marked done, a boost within ten seconds of DialogActivity.lastCleanTime finishes at
 * once with the booster-complete toast. A boost with nothing running finishes with the same toast
 * after its background count. A boost with one app running ends that app's background processes
 * while the shortcut stays open.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.common.CommonMethodTest;
import com.jallaren.antivirus.phoneaccelerate.RunningApps;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The one-key boost shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommonMethodTest.ProcessMemoryShadow.class)
public class ShortCutActivityTest {
    /**
     * Gives each test its own folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshStores() throws Exception {
        // lastCleanTime is static, so a value left by an earlier boost would put a later test
        // inside the ten-second window; 0 places the last clean far in the past.
        RunningApps.reset();
        DialogActivity.lastCleanTime = 0;
    }

    @Test
    public void beforeTheFirstPageIsAcceptedTheShortcutOpensTheSplash() {
        // Nothing has been stored yet, so ShowFirstPage is not false and the shortcut goes to the
        // splash.
        ShortCutActivity shortcut = Robolectric.buildActivity(ShortCutActivity.class).create().get();
        Intent next = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(AntiVirusSplash.class.getName(), next.getComponent().getClassName());
        assertTrue(shortcut.isFinishing());
    }

    @Test
    public void aBoostWithinTenSecondsOfTheLastOnlySaysItIsDone() {
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        SpfSettings.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumJallaRen.isFirstRun, false);
        // Setting the last clean to now puts this run inside the ten-second window.
        DialogActivity.lastCleanTime = System.currentTimeMillis();
        ShortCutActivity shortcut = Robolectric.buildActivity(ShortCutActivity.class).create().get();
        assertTrue(shortcut.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_booster_complete),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNothingToBoostTheBoostEndsSayingItIsDone() throws Exception {
        ConfigPrefs.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        SpfSettings.putBoolean(RuntimeEnvironment.getApplication(),
                NQSPFManager.EnumJallaRen.isFirstRun, false);
        ShortCutActivity shortcut = Robolectric.buildActivity(ShortCutActivity.class).create().get();
        assertFalse(shortcut.isFinishing());
        // The items are counted on a thread of their own, which answers on the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        // Each pass sleeps to let the counting thread progress, then idles the main looper to run
        // its answer; the loop gives up after 5 seconds.
        while (!shortcut.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shortcut.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_booster_complete),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBoostFromTheShortcutEndsTheRunningApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        SpfSettings.putBoolean(app, NQSPFManager.EnumJallaRen.isFirstRun, false);
        // Registers com.example.game with RunningApps, using the test's folder, so the boost has
        // one app to end.
        RunningApps.run(app, folder.getRoot(), 1024, "com.example.game");
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

        // setup() rather than create(), so the shortcut is also started and resumed before the
        // boost is awaited.
        ShortCutActivity shortcut = Robolectric.buildActivity(ShortCutActivity.class).setup().get();
        long deadline = System.currentTimeMillis() + 5000;
        // getBackgroundPackage reports the package last passed to killBackgroundProcesses; polling
        // stops once it is set or after 5 seconds.
        while (shadowOf(manager).getBackgroundPackage() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        // Unlike the nothing-to-boost case, a boost that ends an app leaves the shortcut open.
        assertFalse(shortcut.isFinishing());
    }
}
