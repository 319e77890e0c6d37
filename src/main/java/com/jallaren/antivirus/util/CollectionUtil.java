package com.jallaren.antivirus.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public abstract class CollectionUtil {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    /** Empties the collection; null is ignored. */
    public static void clear(Collection collection) {
        if (collection != null) {
            collection.clear();
        }
    }

    public static void clearList(Collection collection) {
        clear(collection);
    }

    /** A new list with the same items, so later changes to either list don't reach the other. */
    public static List copyOf(Collection collection) {
        return collection == null ? new ArrayList() : new ArrayList(collection);
    }

    /** The items with repeats dropped (by equals), first occurrence first. */
    public static List distinct(Collection collection) {
        return collection == null ? new ArrayList() : new ArrayList(new LinkedHashSet(collection));
    }

    /** The list itself, or a new empty list for null, so an adapter always gets a list. */
    public static List prepareList(List list) {
        return list == null ? new ArrayList() : list;
    }
}
