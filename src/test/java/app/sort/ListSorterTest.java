/*
 * Checks ListSorter.sortList, which orders a raw list of SortableItem objects by their sort keys,
 * read as the type named by its class argument, ascending or descending. String keys are compared
 * after trimming and null keys come first. The list passed in is sorted and returned itself, and a
 * null list comes back as null.
 */
package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.galnevia.GalneVia.PackageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListSorterTest {

    /**
     * A PackageRecord serves as a SortableItem whose key is its label.
     */
    private static PackageRecord record(String label) {
        PackageRecord r = new PackageRecord();
        r.label = label;
        return r;
    }

    /**
     * Wraps a bare key so numeric orders can be tested without records.
     */
    private static SortableItem item(final Object key) {
        return new SortableItem() {
            @Override
            public Object getSortKey() {
                return key;
            }
        };
    }

    private static List<Object> keys(List items) {
        List<Object> out = new ArrayList<Object>();
        for (Object o : items) {
            out.add(((SortableItem) o).getSortKey());
        }
        return out;
    }

    @Test
    public void stringKeysSortAscendingAfterTrimmingInPlace() {
        List items = new ArrayList(Arrays.asList(record("  gamma"), record("beta "), record("alpha")));
        List sorted = ListSorter.sortList(items, true, String.class);

        // The keys keep their spaces in the result; only the comparison trims, so "  gamma" still
        // lands after "beta ".
        assertEquals(Arrays.asList("alpha", "beta ", "  gamma"), keys(sorted));
        // The sort happens in place, so the returned list is the same object that was passed in.
        assertSame(items, sorted);
    }

    @Test
    public void numericKeysSortUpOrDown() {
        List items = new ArrayList(Arrays.asList(item(1), item(3), item(2)));
        // Keys are compared as ints, and false gives descending order: 1, 3, 2 becomes 3, 2, 1.
        assertEquals(Arrays.<Object>asList(3, 2, 1), keys(ListSorter.sortList(items, false, int.class)));

        List longs = new ArrayList(Arrays.asList(item(5L), item(-1L)));
        assertEquals(Arrays.<Object>asList(-1L, 5L), keys(ListSorter.sortList(longs, true, long.class)));
    }

    @Test
    public void nullKeysSortFirstAndNullListIsReturned() {
        // A record whose package is gone has no label; it sorts before every labelled record.
        List items = new ArrayList(Arrays.asList(record("b"), record(null)));
        assertEquals(Arrays.asList(null, "b"), keys(ListSorter.sortList(items, true, String.class)));
        assertNull(ListSorter.sortList(null, true, String.class));
    }
}
