package com.library.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdLoadListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.StrategyRegistry;
import com.library.ad.strategy.request.applovin.ApplovinBannerRequest;
import com.library.ad.strategy.request.facebook.FacebookNativeAdBaseRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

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
        register("no-fill", ApplovinBannerRequest.class, FacebookNativeAdBaseRequest.class);

        new AdBanner("no-fill").setLoadListener(new Recorder()).loadAndShow(container);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, failure]", events.toString());
        assertFalse(AdBanner.isAdReady("no-fill"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void placeWithoutNetworksReportsFailure() {
        new AdBanner("unregistered").setLoadListener(new Recorder()).load();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[start, failure]", events.toString());
    }

    @Test
    public void adFromALaterNetworkIsKeptUntilShownOnce() {
        register("filled", ApplovinBannerRequest.class, FilledRequest.class);

        new AdBanner("filled").setLoadListener(new Recorder()).preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[start, success]", events.toString());
        assertTrue(AdBanner.isAdReady("filled"));

        new AdBanner("filled").setAdListener(new ShowRecorder()).show(container);
        new AdBanner("filled").show(container);

        assertEquals(1, container.getChildCount());
        assertFalse(AdBanner.isAdReady("filled"));
        assertEquals("[start, success, show]", events.toString());
    }

    /** Registers place placeId with each request class under its own network key. */
    @SafeVarargs
    private static void register(final String placeId, final Class<? extends AdRequest2>... requests) {
        StrategyRegistry.getInstance().register(new PlaceStrategy() {
            @Override
            protected String placeId() {
                return placeId;
            }

            @Override
            protected Map viewClassConfigMap() {
                return null;
            }

            @Override
            protected Map requestConfigMap() {
                Map<String, Map<Integer, Class<? extends AdRequest2>>> map = new HashMap<>();
                for (int i = 0; i < requests.length; i++) {
                    inflatedRequestConfigMap(map, "N" + i, 2, requests[i]);
                }
                return map;
            }
        });
    }

    /** A network that always has an ad: a plain view. */
    public static class FilledRequest extends AdRequest2 {
        public FilledRequest(String unitId) {
            super("FILLED", unitId);
        }

        @Override
        protected boolean performLoad(int timeout) {
            requestSuccess("network_success", createResource(new View(AdUtil2.getApplicationContext())));
            return true;
        }
    }

    private class Recorder implements AdLoadListener {
        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
            events.add("success");
        }

        @Override
        public void onFailure(AdInfo adInfo) {
            events.add("failure");
        }
    }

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
