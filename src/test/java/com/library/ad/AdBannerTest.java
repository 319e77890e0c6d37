/*
 * Checks how AdBanner loads a place through the requests registered for it in TestPlaces, and that
 * it keeps a loaded ad for exactly one show. Listener events are recorded as strings, so each test
 * compares the exact order of start, success, failure and show. Before each test, AdUtil2 is
 * initialised on a fresh activity. The main looper is idled after each load so that posted results
 * arrive.
 */
package com.library.ad;

import static com.library.ad.TestPlaces.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.library.ad.TestPlaces.FilledRequest;
import com.library.ad.TestPlaces.RecordingLoadListener;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.strategy.request.applovin.ApplovinBannerRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    /**
     * Shared by the load listener and ShowRecorder, so both kinds of event land in one ordered
     * list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUtil2.init(activity);
        container = new FrameLayout(activity);
    }

    @Test
    public void placeWhoseNetworksHaveNoAdReportsFailureAndKeepsNothing() {
        // Registers the place no-fill with two requests, and neither of them yields an ad here.
        register("no-fill", 2, ApplovinBannerRequest.class, FacebookNativeAdBaseRequest.class);

        new AdBanner("no-fill").setLoadListener(new RecordingLoadListener(events)).loadAndShow(container);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, failure]", events.toString());
        // A failed load leaves nothing ready and adds nothing to the container.
        assertFalse(AdBanner.isAdReady("no-fill"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void placeWithoutNetworksReportsFailure() {
        // A place that was never registered fails in the same way.
        new AdBanner("unregistered").setLoadListener(new RecordingLoadListener(events)).load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, failure]", events.toString());
    }

    @Test
    public void adFromALaterNetworkIsKeptUntilShownOnce() {
        // The first request yields nothing and FilledRequest supplies the ad, so the load falls
        // through to the second request.
        register("filled", 2, ApplovinBannerRequest.class, FilledRequest.class);

        new AdBanner("filled").setLoadListener(new RecordingLoadListener(events)).preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, success]", events.toString());
        assertTrue(AdBanner.isAdReady("filled"));

        // The first show uses the kept ad and reports show. The second finds no ad ready and adds
        // nothing, so the container keeps one child.
        new AdBanner("filled").setAdListener(new ShowRecorder()).show(container);
        new AdBanner("filled").show(container);

        assertEquals(1, container.getChildCount());
        assertFalse(AdBanner.isAdReady("filled"));
        assertEquals("[start, success, show]", events.toString());
    }

    /**
     * Records only onShow, while click and close are ignored.
     */
    private class ShowRecorder extends AdListener {
        @Override
        public void onShow(AdInfo adInfo, int location) {
            events.add("show");
        }

        @Override
        public void onClick(AdInfo adInfo, int location) {
        }

        @Override
        public void onClose(AdInfo adInfo, int location) {
        }
    }
}
