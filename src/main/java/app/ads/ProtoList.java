/*
 * Random-access list that can return a list sized for a requested capacity.
 */
package app.ads;

import java.util.List;
import java.util.RandomAccess;

public interface ProtoList<E> extends List<E>, RandomAccess {
    ProtoList<E> withCapacity(int capacity);
}
