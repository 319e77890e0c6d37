/*
 * Each get call constructs and returns a new nf0.
 */
package app.ads;

import ads_mobile_sdk.nf0;

public final class AuxiliaryObjectFactory implements Factory {
    @Override
    public final Object get() {
        return new nf0();
    }
}
