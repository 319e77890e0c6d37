/*
 * Reads, clears and replaces the bc3 field b on dr0 messages; each method casts its argument, so
 * any other type throws ClassCastException.
 */
package app.ads;

import ads_mobile_sdk.bc3;
import ads_mobile_sdk.dr0;

public final class ProtoFieldAccessor extends FieldAccessor {
    @Override
    public final void clearField(Object obj) {
        bc3 fields = ((dr0) obj).b;
        // Flag e is cleared only when it is set, so an object that is already cleared is not
        // written.
        if (fields.e) {
            fields.e = false;
        }
    }

    @Override
    public final bc3 getField(Object obj) {
        dr0 message = (dr0) obj;
        bc3 fields = message.b;
        // Replace the shared default instance with a fresh one before handing it out
        if (fields == bc3.f) {
            fields = bc3.b();
            // Storing the new instance back means later getField calls return this same object
            // instead of a new one each time.
            message.b = fields;
        }
        return fields;
    }

    @Override
    public final void setField(Object obj, Object obj2) {
        ((dr0) obj).b = (bc3) obj2;
    }
}
