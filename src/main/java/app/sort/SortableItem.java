package app.sort;

/**
 * An element ListSorter can order: it compares by the key returned here.
 */
public interface SortableItem {
    Object getSortKey();
}
