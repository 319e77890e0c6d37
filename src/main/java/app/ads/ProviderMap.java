/*
 * String-keyed map of GmsgProvider entries held in the backing map a inherited from d_2.
 */
package app.ads;

import java.util.AbstractMap;

public final class ProviderMap extends ads_mobile_sdk.d_2 {
    public ProviderMap(int i) {
        super(i);
    }

    public final void registerProvider(String str, GmsgProvider gmsgProvider) {
        AbstractMap abstractMap = this.a;
        // A null provider throws NullPointerException with the message provider and leaves the map
        // unchanged.
        if (gmsgProvider != null) {
            abstractMap.put(str, gmsgProvider);
            return;
        }
        throw new NullPointerException("provider");
    }
}
