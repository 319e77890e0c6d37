package com.library.ad.core;

/**
 * What one ad request is for: the place that asked and the network that answers ("AM", "FB",
 * "ALV", ...).
 */
public class AdInfo {
    private final String placeId;
    private final String adSource;

    public AdInfo(String placeId, String adSource) {
        this.placeId = placeId;
        this.adSource = adSource;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * The network key the place registered the request under, for example "AM" or "FB". Null
     * when the place has no network at all.
     */
    public String getAdSource() {
        return adSource;
    }
}
