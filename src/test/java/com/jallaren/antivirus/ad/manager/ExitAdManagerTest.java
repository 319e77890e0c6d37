/*
 * Checks ExitAdManager.check, which returns true when the app may leave at once. setUp builds an
 * activity, idles, then opens the gate. tearDown closes the gate and drops any exit ad still kept.
 * With no network for the exit place, check returns true. With a filling network and a loaded ad,
 * a member still gets true, and the ad stays ready.
 */
package com.jallaren.antivirus.ad.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.library.ad.AdBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(application = CrashApplication.class)
public class ExitAdManagerTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AdConsentHelper.setCanRequestAds(true);
    }

    @After
    public void tearDown() {
        AdConsentHelper.setCanRequestAds(false);
        // Drops an exit ad still loaded, so it cannot be ready in the next test.
        FillingPlace.clear(AdConfigManager.PLACE_ID_EXIT);
    }

    @Test
    public void withNoExitAdTheAppLeavesAtOnce() {
        ExitAdManager.preloadExitAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The panel is needed only to show an ad, so none is passed.
        assertTrue(ExitAdManager.check(null));
    }

    @Test
    public void memberLeavesAtOnceEvenWithAnExitAdLoaded() {
        // Gives the exit place a network that always fills, so the preload below does produce an
        // ad.
        FillingPlace.register(AdConfigManager.PLACE_ID_EXIT);
        ExitAdManager.preloadExitAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdBanner.isAdReady(AdConfigManager.PLACE_ID_EXIT));
        // Membership is set only after the ad is ready, so the check sees a loaded ad and a member
        // together.
        MemberPrefs.setMember(CrashApplication.getInstance(), true);

        assertTrue(ExitAdManager.check(null));
        // The ad was not used up by the member's exit.
        assertTrue(AdBanner.isAdReady(AdConfigManager.PLACE_ID_EXIT));
    }
}
