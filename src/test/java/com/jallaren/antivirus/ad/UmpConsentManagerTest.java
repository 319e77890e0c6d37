/*
 * Checks that gatherConsentIfNeeded, run on a fresh activity, finishes with one call to its
 * callback. It also checks that the stored answer then closes the gate, even though the gate was
 * opened before the call. An ad request queued in the meantime therefore never runs. closeGate
 * shuts the static gate after the test.
 */
package com.jallaren.antivirus.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UmpConsentManagerTest {

    @After
    public void closeGate() {
        AdConsentHelper.setCanRequestAds(false);
    }

    @Test
    public void consentNotGivenEndsTheConsentStepAndKeepsAdRequestsWaiting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent granted earlier in the process is replaced by the stored answer.
        AdConsentHelper.setCanRequestAds(true);
        final List<String> events = new ArrayList<String>();

        UmpConsentManager.gatherConsentIfNeeded(activity, error -> events.add("done"));
        // Queued while the gate is still open but before the looper is idled; it is expected not
        // to run, as the list ends with only "done".
        AdConsentHelper.runWhenReadyForAdRequest(() -> events.add("ad request"));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one event: the consent step's completion, with no "ad request" after it.
        assertEquals(1, events.size());
        assertEquals("done", events.get(0));
        assertFalse(AdConsentHelper.isReadyForAdRequest());
    }
}
