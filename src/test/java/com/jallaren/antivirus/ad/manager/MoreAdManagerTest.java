/*
 * Checks MoreAdManager.loadMoreAd with and without consent. With the gate open and no network
 * filling, the listener hears start then failure, and the container stays empty. With the gate
 * closed, nothing is asked for and no event is recorded. setUp runs init and makes a new container
 * for each test, and closeGate shuts the static gate afterwards.
 */
package com.jallaren.antivirus.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.config.AdConfigManager;
import com.library.ad.TestPlaces.RecordingLoadListener;
import com.library.ad.core.AdLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAdManagerTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Every load callback is written into events in the order it arrives.
     */
    private final AdLoadListener listener = new RecordingLoadListener(events);
    private FrameLayout container;

    @Before
    public void setUp() {
        // Registers the place strategies that the more page's load looks up.
        AdConfigManager.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    @After
    public void closeGate() {
        AdConsentHelper.setCanRequestAds(false);
    }

    @Test
    public void morePageAsksForItsAdAndHearsTheFailureWhenNoNetworkFills() {
        AdConsentHelper.setCanRequestAds(true);

        MoreAdManager.loadMoreAd(container, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two events: one start and one failure.
        assertEquals(2, events.size());
        assertEquals("start", events.get(0));
        assertEquals("failure", events.get(1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withoutConsentTheMorePageAsksForNothing() {
        // Relies on the gate being closed, the state closeGate leaves after every test.
        MoreAdManager.loadMoreAd(container, listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Not even a start event, so no request was made.
        assertTrue(events.isEmpty());
    }
}
