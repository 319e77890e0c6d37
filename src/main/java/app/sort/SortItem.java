package app.sort;

/**
 * The name list items implement; it is a SortableItem, so ListSorter accepts them.
 */
public interface SortItem extends SortableItem {
}
