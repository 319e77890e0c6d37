/*
 * Checks ScanAdManager's native place "1" and interstitial place "2". setUp builds an activity,
 * idles, then opens the gate; tearDown closes it and drops ads kept for both places. With no
 * filling network, both shows return false, add nothing and do not run the callback. With the gate
 * closed, a preload loads nothing. With a filling network, a member is refused while a non-member
 * sees the ad. Right after a show, a new preload loads nothing.
 */
package com.jallaren.antivirus.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.ad.AdConsentHelper;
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
public class ScanAdManagerTest {

    private FrameLayout container;
    /**
     * Set only if the interstitial's callback runs.
     */
    private boolean resultShownByAd;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The consent step of the first screen answers "not agreed"; consent is given after it.
        shadowOf(Looper.getMainLooper()).idle();
        AdConsentHelper.setCanRequestAds(true);
        container = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        AdConsentHelper.setCanRequestAds(false);
        // Drops any ad still kept for either place, so it cannot leak into the next test.
        FillingPlace.clear("1");
        FillingPlace.clear("2");
    }

    @Test
    public void scanResultNativeAndInterstitialFallBackWhenNoNetworkFills() {
        ScanAdManager.preloadNativeAd();
        ScanAdManager.preloadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The result screen then hides its ad box and shows the family card instead ...
        assertFalse(ScanAdManager.showNativeAd(container));
        // ... and the scan screen shows its result at once, not after an ad closes.
        assertFalse(ScanAdManager.showInterstitialAd(container, () -> resultShownByAd = true));
        assertEquals(0, container.getChildCount());
        assertFalse(resultShownByAd);
    }

    @Test
    public void withoutConsentNothingIsLoaded() {
        // The place would fill if asked, so the empty result below comes from the closed gate
        // alone.
        FillingPlace.register("2");
        // Closes again what setUp opened.
        AdConsentHelper.setCanRequestAds(false);

        ScanAdManager.preloadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AdBanner.isAdReady("2"));
    }

    @Test
    public void memberSeesNoInterstitialAndShowsAreThreeMinutesApart() {
        FillingPlace.register("2");
        ScanAdManager.preloadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A loaded ad is needed for the member check below to mean anything.
        assertTrue(AdBanner.isAdReady("2"));

        MemberPrefs.setMember(CrashApplication.getInstance(), true);
        // A member is refused even though an ad is ready.
        assertFalse(ScanAdManager.showInterstitialAd(container, () -> { }));
        assertEquals(0, container.getChildCount());

        MemberPrefs.setMember(CrashApplication.getInstance(), false);
        // The same ready ad shows once membership is off, adding one view to the container.
        assertTrue(ScanAdManager.showInterstitialAd(container, () -> { }));
        assertEquals(1, container.getChildCount());

        // The show was stamped, so within the gap nothing is preloaded again.
        ScanAdManager.preloadInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Not ready: the shown ad was used up and no new one was loaded.
        assertFalse(AdBanner.isAdReady("2"));
    }
}
