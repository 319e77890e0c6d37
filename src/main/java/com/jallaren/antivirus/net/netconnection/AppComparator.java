/*
 * Sorts AppItem rows so an item whose package is exactly "system" comes after every other, and
 * items on the same side are ordered by label with the default locale's Collator; the constructor
 * argument is not kept.
 */
package com.jallaren.antivirus.net.netconnection;

import java.text.Collator;
import java.util.Comparator;

/**
 * Apps by label in the phone's language order; the "system" entries come last.
 */
class AppComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    AppComparator(CurrentNetApp activity) {
    }

    @Override
    public int compare(Object left, Object right) {
        AppItem a = (AppItem) left;
        AppItem b = (AppItem) right;
        boolean aSystem = "system".equals(a.packageName);
        boolean bSystem = "system".equals(b.packageName);
        if (aSystem != bSystem) {
            return aSystem ? 1 : -1;
        }
        return collator.compare(a.label, b.label);
    }
}
