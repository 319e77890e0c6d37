/*
 * Checks how PreferenceStore reads entries that are absent, and that constants of the same name
 * from different enums address a single entry. Before each test a new store named store_test is
 * made on the Robolectric application.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private PreferenceStore store;

    @Before
    public void setUp() {
        store = new PreferenceStore(RuntimeEnvironment.getApplication(), "store_test");
    }

    @Test
    public void absentEntriesReadAsNullFalseZeroOrTheDefault() {
        // Absent strings read as null through both readers, absent booleans as false and absent
        // ints as 0, while the get overloads return the default they are given.
        assertNull(store.getString(EnumJallaRen.uid));
        assertNull(store.readString(EnumJallaRen.uid));
        assertEquals("0", store.get(EnumJallaRen.uid, "0"));
        assertFalse(store.getBoolean(EnumJallaRen.ismember));
        assertEquals(Boolean.TRUE, store.get(EnumJallaRen.isFirstRun, true));
        assertEquals(0, store.getInt(EnumJallaRen.cardactivate));

        store.putString(EnumJallaRen.uid, "42");
        // Writing null over 42 leaves the string reading as null, not as the earlier value.
        store.putString(EnumJallaRen.uid, null);
        assertNull(store.getString(EnumJallaRen.uid));
    }

    @Test
    public void constantsOfOneNameShareTheEntryAndKeepTheirType() {
        // PrefKeys4 and EnumJallaRen constants of the same name reach the same entry: an int put
        // through one is read back as 2 through the other, and a long stays a long.
        store.put(PrefKeys4.cardactivate, 2);
        store.put(EnumJallaRen.install_nq_time, 5L);
        store.writeBoolean(EnumJallaRen.cardchargesuccess, true);

        assertEquals(2, store.getInteger(EnumJallaRen.cardactivate, 0));
        assertEquals(2, store.readIntOrDefault(EnumJallaRen.cardactivate, 0));
        assertEquals(5L, store.getLong(EnumJallaRen.install_nq_time));
        assertEquals(Boolean.TRUE, store.get(PrefKeys4.cardchargesuccess, false));
    }
}
