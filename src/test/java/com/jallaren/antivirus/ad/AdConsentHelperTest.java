/*
 * Tests the static ad-consent gate. While setCanRequestAds(false) holds, runWhenReadyForAdRequest
 * keeps tasks waiting. setCanRequestAds(true) runs them in the order they were given, and a second
 * true runs none again. With the gate open a task runs at once, and after it closes new tasks wait
 * again. The gate is static, so closeGate shuts it after every test.
 */
package com.jallaren.antivirus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConsentHelperTest {

    @After
    public void closeGate() {
        // Leaves the shared gate closed so the next test starts from the same state.
        AdConsentHelper.setCanRequestAds(false);
    }

    @Test
    public void withoutConsentRequestsWaitAndRunOnceWhenConsentArrives() {
        final List<String> ran = new ArrayList<String>();
        AdConsentHelper.setCanRequestAds(false);

        AdConsentHelper.runWhenReadyForAdRequest(() -> ran.add("banner"));
        AdConsentHelper.runWhenReadyForAdRequest(() -> ran.add("interstitial"));
        assertFalse(AdConsentHelper.isReadyForAdRequest());
        assertTrue(ran.isEmpty());

        AdConsentHelper.setCanRequestAds(true);
        assertTrue(AdConsentHelper.isReadyForAdRequest());
        assertEquals(2, ran.size());
        // Waiting tasks run in the order they were submitted: banner before interstitial.
        assertEquals("banner", ran.get(0));

        // Waiting tasks run only once, even if consent is confirmed again.
        AdConsentHelper.setCanRequestAds(true);
        assertEquals(2, ran.size());
    }

    @Test
    public void withConsentRequestsRunAtOnceAndWithdrawnConsentHoldsThemAgain() {
        final List<String> ran = new ArrayList<String>();
        AdConsentHelper.setCanRequestAds(true);
        AdConsentHelper.runWhenReadyForAdRequest(() -> ran.add("now"));
        assertEquals(1, ran.size());

        AdConsentHelper.setCanRequestAds(false);
        AdConsentHelper.runWhenReadyForAdRequest(() -> ran.add("later"));
        // With the gate closed again, the second task is held and only the first has run.
        assertEquals(1, ran.size());
    }
}
