package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Copies a collection before it is walked, so callbacks run during the walk may add to or remove
 * from the original.
 */
public abstract class CollectionCopier {

    public static <T> List<T> snapshot(Collection<T> other) {
        List<T> result = new ArrayList<T>(other.size());
        for (T item : other) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
