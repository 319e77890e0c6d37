package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.jallaren.antivirus.util.StoreSingletons;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The one-key boost shortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShortCutActivityTest {

    @Before
    public void freshStores() throws Exception {
        StoreSingletons.reset();
        DialogActivity.lastCleanTime = 0;
    }

    @Test
    public void beforeTheFirstPageIsAcceptedTheShortcutOpensTheSplash() {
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
        while (!shortcut.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shortcut.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_booster_complete),
                ShadowToast.getTextOfLatestToast());
    }
}
