/*
 * Manages list fields stored at a raw offset j inside an object, read and written through pc3.c.
 */
package app.ads;

import ads_mobile_sdk.oc3;
import ads_mobile_sdk.pc3;

public final class ProtoListAccessor implements ListFieldAccess {
    /**
     * Clears the list's a flag; mutableListAt treats a cleared flag as the signal to replace the
     * list.
     */
    public final void makeImmutable(Object obj, long j) {
        ads_mobile_sdk.j_2 list = (ads_mobile_sdk.j_2) (ProtoList) pc3.c.f(obj, j);
        if (list.a) {
            list.a = false;
        }
    }

    public final ProtoList<?> mutableListAt(Object obj, long j) {
        ProtoList withCapacity;
        oc3 oc3Var = pc3.c;
        ProtoList<?> protoList = (ProtoList) oc3Var.f(obj, j);
        if (!((ads_mobile_sdk.j_2) protoList).a) {
            int size = protoList.size();
            // An empty list gets capacity 10; otherwise the capacity doubles, so a list of 6 gets
            // 12.
            if (size == 0) {
                withCapacity = protoList.withCapacity(10);
            } else {
                withCapacity = protoList.withCapacity(size * 2);
            }
            // The new list replaces the old one at offset j, so later reads at that offset see it.
            oc3Var.a(j, obj, withCapacity);
            return withCapacity;
        }
        return protoList;
    }
}
