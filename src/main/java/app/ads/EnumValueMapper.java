/*
 * Wraps kv.a so that numbers it does not know map to kv.UNRECOGNIZED instead of null.
 */
package app.ads;

import ads_mobile_sdk.kv;

public final class EnumValueMapper implements NumberLookup {
    @Override
    public final Object forNumber(int i) {
        kv value = kv.a(i);
        if (value == null) {
            return kv.UNRECOGNIZED;
        }
        return value;
    }
}
