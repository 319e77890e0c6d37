/*
 * Each get call constructs and returns a new cs2.
 */
package app.ads;

import ads_mobile_sdk.cs2;

public final class SecondaryObjectFactory implements Factory {
    @Override
    public final Object get() {
        return new cs2();
    }
}
