/*
 * Checks the ad places that AdConfigManager.init sets up in StrategyRegistry, with init run before
 * each test. Every place id from "1" to "16" has a request config map, and the exit place has an
 * empty one. Loading an AdBanner for the app-open place is expected to fail once. The failure
 * names the source AM or ALV, and afterwards no ad is ready for that place.
 */
package com.jallaren.antivirus.ad.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.library.ad.AdBanner;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdLoadListener;
import com.library.ad.strategy.StrategyRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Before
    public void setUp() {
        AdConfigManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyPlaceIdFromOneToSixteenHasItsStrategy() {
        // Place ids are strings, so place 7 is looked up as "7"; the loop covers 16 ids.
        for (int place = 1; place <= 16; place++) {
            // The place number in the message shows which id had no map.
            assertNotNull("place " + place,
                    StrategyRegistry.getInstance().getRequestConfigMap(String.valueOf(place)));
        }
        // The exit interstitial place registers no network at all.
        assertTrue(StrategyRegistry.getInstance().getRequestConfigMap(AdConfigManager.PLACE_ID_EXIT).isEmpty());
    }

    @Test
    public void appOpenPlaceAsksItsNetworksAndHearsTheFailure() {
        // Only the set-up activity matters here; the controller it returns is not kept.
        Robolectric.buildActivity(Activity.class).setup();
        final List<String> events = new ArrayList<String>();
        new AdBanner(AdConfigManager.PLACE_ID_OPEN).setLoadListener(new AdLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AdInfo adInfo) {
                events.add("success");
            }

            @Override
            public void onFailure(AdInfo adInfo) {
                events.add(adInfo.getAdSource());
            }
        }).load();
        // Runs the load's posted callbacks so the failure is recorded before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The last network asked is AdMob or AppLovin, the two the app-open place registers.
        assertEquals(1, events.size());
        assertTrue("AM".equals(events.get(0)) || "ALV".equals(events.get(0)));
        // The failed load leaves nothing ready to show for the place.
        assertFalse(AdBanner.isAdReady(AdConfigManager.PLACE_ID_OPEN));
    }
}
