/*
 * Sorts a list in place by each element's sort key and returns the same list. The sort is
 * ascending when up is true and descending otherwise. Every element must be a SortableItem, and
 * keyType chooses how the keys are compared.
 */
package app.sort;

import com.jallaren.antivirus.util.TextTrimmer;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ListSorter {
    /**
     * Reduces any comparison to -1, 0 or 1 and flips the sign when up is false. For example, 7
     * with up false gives -1.
     */
    static int compareResult(int compResult, boolean up) {
        return normalizeCompare(compResult, up);
    }

    private static int normalizeCompare(int compResult, boolean up) {
        if (up == false) {
            if (compResult > 0)
                return -1;
            else if (compResult == 0)
                return 0;
            return 1;
        }
        if (compResult > 0)
            return 1;
        else if (compResult == 0)
            return 0;
        return -1;
    }

    public static List sortList(List items, boolean up, final Class keyType) {
        // A null list is returned unchanged.
        if (items == null)
            return items;
        Collections.sort(items, new Comparator<SortableItem>() {
            public int compareItems(SortableItem object1, SortableItem object2) {
                Object compareKey1 = object1.getSortKey();
                Object compareKey2 = object2.getSortKey();
                int compResult = 0;
                // A null key counts as smaller than every non-null key. A key type other than int, long
                // or String also compares as 0, so those items stay in their original order.
                if (compareKey1 == null || compareKey2 == null)
                    return compareResult((compareKey1 == null ? 0 : 1) - (compareKey2 == null ? 0 : 1), up);
                // The key class is tested against int.class and long.class, yet the keys are cast
                // to Integer and Long, so keys must be boxed values of the matching type.
                if (keyType == int.class)
                    compResult = Integer.compare((Integer) compareKey1, (Integer) compareKey2);
                else if (keyType == String.class) {
                    // The trimmed strings are compared with the default-locale Collator, so the
                    // order follows locale rules rather than character codes.
                    String string1 = TextTrimmer.trimOrEmpty((String) compareKey1);
                    String string2 = TextTrimmer.trimOrEmpty((String) compareKey2);
                    compResult = Collator.getInstance().compare(string1, string2);
                } else if (keyType == long.class)
                    compResult = Long.compare((Long) compareKey1, (Long) compareKey2);
                return compareResult(compResult, up);
            }

            @Override
            public int compare(SortableItem o1, SortableItem o2) {
                return compareItems(o1, o2);
            }
        });
        return items;
    }
}
