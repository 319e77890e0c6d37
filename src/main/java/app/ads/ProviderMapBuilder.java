/*
 * Puts the provider into the first map but wraps the second map in vh1; pass the same map for both
 * if the result must see the new entry.
 */
package app.ads;

import ads_mobile_sdk.vh1;

import java.util.LinkedHashMap;

public abstract class ProviderMapBuilder {
    public static vh1 putAndWrap(LinkedHashMap linkedHashMap, String str, GmsgProvider gmsgProvider, LinkedHashMap linkedHashMap2) {
        linkedHashMap.put(str, gmsgProvider);
        return new vh1(linkedHashMap2);
    }
}
