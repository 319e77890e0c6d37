/*
 * Each get call constructs and returns a new cm2.
 */
package app.ads;

import ads_mobile_sdk.cm2;

public final class PrimaryObjectFactory implements Factory {
    @Override
    public final Object get() {
        return new cm2();
    }
}
