package com.jallaren.antivirus.ad.manager;

import com.library.ad.AdBanner;
import com.library.ad.TestPlaces;

/**
 * A place whose one network fills every load with a plain view, registered in place of the
 * place's real networks, so the managers' rules for a loaded ad can be seen.
 */
final class FillingPlace {

    private FillingPlace() {
    }

    static void register(String placeId) {
        TestPlaces.register(placeId, 3, TestPlaces.FilledRequest.class);
    }

    /**
     * Drops an ad still kept for the place, so it cannot reach another test.
     */
    static void clear(String placeId) {
        new AdBanner(placeId).show(null);
    }
}
