package com.library.ad.core;

/**
 * What one ad request is for: the place that asked, the network that answers ("AM", "FB",
 * "ALV", ...), the network's unit id and the ad type (see data.bean.AdType).
 */
public class AdInfo {
    private final String placeId;
    private final String adSource;
    private final String unitId;
    private final int adType;

    public AdInfo(String placeId, String adSource, String unitId, int adType) {
        this.placeId = placeId;
        this.adSource = adSource;
        this.unitId = unitId;
        this.adType = adType;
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

    public String getUnitId() {
        return unitId;
    }

    public int getAdType() {
        return adType;
    }
}
