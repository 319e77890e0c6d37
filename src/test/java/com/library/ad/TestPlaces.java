/*
 * Shared fixtures for the ad tests. register builds a PlaceStrategy inline and hands it to the
 * registry returned by StrategyRegistry.getInstance(). FilledRequest is a network that reports
 * success with a plain View. RecordingLoadListener appends one word per callback to a list the
 * caller owns, so a test can assert the order of callbacks.
 */
package com.library.ad;

import android.view.View;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdLoadListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.StrategyRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places, networks and listeners the ad tests share.
 */
public final class TestPlaces {

    private TestPlaces() {
    }

    /** Registers place placeId with each request class under its own network key. */
    @SafeVarargs
    public static void register(final String placeId, final int adType,
            final Class<? extends AdRequest2>... requests) {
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
                // Map shape is network key, then ad type, then request class; the entries are
                // filled in by inflatedRequestConfigMap.
                Map<String, Map<Integer, Class<? extends AdRequest2>>> map = new HashMap<>();
                for (int i = 0; i < requests.length; i++) {
                    // Keys follow argument order: passing FilledRequest.class and one other class
                    // puts them under N0 and N1 for the same adType. With no classes the map stays
                    // empty.
                    inflatedRequestConfigMap(map, "N" + i, adType, requests[i]);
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
            // Calls requestSuccess before returning true, and ignores the timeout. The View needs
            // the Robolectric application as its context.
            requestSuccess("network_success", new View(RuntimeEnvironment.getApplication()));
            return true;
        }
    }

    /** Writes start, success and failure into a list, in order. */
    public static class RecordingLoadListener implements AdLoadListener {
        /**
         * The caller keeps the list and reads it after the load; this listener only appends to it.
         */
        private final List<String> events;

        public RecordingLoadListener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
            // Records only that the callback came; the AdInfo is not kept.
            events.add("success");
        }

        @Override
        public void onFailure(AdInfo adInfo) {
            events.add("failure");
        }
    }
}
