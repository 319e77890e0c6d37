/*
 * Tests GalneVia, a singleton package store keyed by package name and category, against the
 * Robolectric application. savePackage writes rows, which are read back through findPackage, the
 * per-category lists and counts, and countNeedReport. updateInstalled, removePackage and
 * resetInstalled change which rows the counts take in. The lists and counts hold only rows marked
 * installed whose type is not 2, and listed rows take their label from the package manager.
 */
package app.galnevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalneViaTest {
    private GalneVia store;

    @Before
    public void setUp() throws Exception {
        // The singleton outlives a test's application and database; start each test fresh.
        Field f = GalneVia.class.getDeclaredField("instance");
        // Reflection clears the private static instance, so getInstance builds a new store on this
        // test's application.
        f.setAccessible(true);
        f.set(null, null);
        store = GalneVia.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savingTheSamePackageAndCategoryUpdatesTheRow() {
        assertTrue(store.savePackage("com.bank", 1, 0, 1, 1));
        // The row id is kept to prove that later saves update this row rather than insert a new
        // one.
        long id = store.findPackage("com.bank", 1).id;
        // Same package and category, so this overwrites the type with 3 and clears the last flag,
        // and countNeedReport drops to 0.
        assertTrue(store.savePackage("com.bank", 1, 3, 1, 0));
        // A different category makes a separate row and leaves the category 1 row alone.
        assertTrue(store.savePackage("com.bank", 2, 0, 1, 0));

        GalneVia.PackageRecord row = store.findPackage("com.bank", 1);
        assertEquals(id, row.id);
        assertEquals(3, row.type);
        assertEquals(0, store.countNeedReport());
        assertNull(store.findPackage("com.other", 1));
    }

    @Test
    public void categoryListsHoldOnlyInstalledRowsThatAreNotRemoved() {
        store.savePackage("com.a", 1, 0, 1, 0);
        // com.b has 0 in the fourth argument and com.c has type 2, so both are left out; com.d is
        // in category 2, leaving only com.a in category 1.
        store.savePackage("com.b", 1, 0, 0, 0);
        store.savePackage("com.c", 1, 2, 1, 0);
        store.savePackage("com.d", 2, 0, 1, 0);

        assertEquals(1, store.countByCategory(1));
        assertEquals(1, store.getPackagesByCategory(1).size());
        assertEquals("com.a", ((GalneVia.PackageRecord) store.getPackagesByCategory(1).get(0)).packageName);
    }

    @Test
    public void aStyledAppLabelIsListedAsText() {
        // The label is a bold SpannableString, and the record must hold it as the plain text
        // "Bank".
        SpannableString label = new SpannableString("Bank");
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bank";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.bank";
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        store.savePackage("com.bank", 1, 0, 1, 0);

        assertEquals("Bank", ((GalneVia.PackageRecord) store.getPackagesByCategory(1).get(0)).label);
    }

    @Test
    public void installedMarksSpanCategoriesAndRemovalDoesNot() {
        store.savePackage("com.a", 1, 0, 0, 0);
        store.savePackage("com.a", 2, 0, 0, 0);
        // One updateInstalled call marks the package in both categories it was saved under, so
        // each category counts 1.
        assertTrue(store.updateInstalled("com.a", 1));
        assertEquals(1, store.countByCategory(1));
        assertEquals(1, store.countByCategory(2));

        assertTrue(store.removePackage("com.a", 1));
        // Removing the same row a second time returns false, and the category 2 row still counts.
        assertFalse(store.removePackage("com.a", 1));
        assertEquals(1, store.countByCategory(2));

        // resetInstalled clears the installed marks, which empties the category 2 count.
        store.resetInstalled();
        assertEquals(0, store.countByCategory(2));
    }
}
