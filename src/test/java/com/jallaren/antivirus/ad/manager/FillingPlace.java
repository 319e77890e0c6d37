package com.jallaren.antivirus.ad.manager;

import android.view.View;

import com.library.ad.AdBanner;
import com.library.ad.core.AdRequest2;
import com.library.ad.strategy.PlaceStrategy;
import com.library.ad.strategy.StrategyRegistry;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Test network that fills every load with a plain view, registered in place of a place's real
 * networks, so the managers' rules for a loaded ad can be seen.
 */
final class FillingPlace {

    private FillingPlace() {
    }

    public static class FillingRequest extends AdRequest2 {
        public FillingRequest(String unitId) {
            super("TEST", unitId);
        }

        @Override
        protected boolean performLoad(int timeout) {
            requestSuccess("network_success", new View(RuntimeEnvironment.getApplication()));
            return true;
        }
    }

    static void register(final String placeId) {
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
                return inflatedRequestConfigMap(null, "TEST", 3, FillingRequest.class);
            }
        });
    }

    /**
     * Drops an ad still kept for the place, so it cannot reach another test.
     */
    static void clear(String placeId) {
        new AdBanner(placeId).show(null);
    }
}
