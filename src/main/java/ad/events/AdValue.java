package ad.events;

import ads_mobile_sdk.tm2;

public interface AdValue {
    /**
     * Interface fields are implicitly public, static and final, so every implementer shares this
     * one.
     */
    tm2 tracker = tm2.a;

    int getAmount();

    String getType();
}
