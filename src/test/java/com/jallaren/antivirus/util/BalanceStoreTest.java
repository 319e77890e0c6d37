/*
 * Robolectric tests that BalanceStore, PrefStorage and SpfSettings share stored entries. The
 * update type, state and value read as one entry, whichever of them writes it. The coop id written
 * through BalanceStore is the value SpfSettings reads. setUp resets the stores, so every test
 * starts from unwritten values.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BalanceStoreTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void updateTypeStateAndValueAreOneEntry() {
        // Nothing has been written after the reset, so the default 0 comes back.
        assertEquals(0, BalanceStore.getUpdateType(context, 0));

        // A 2 written through SpfSettings reads back as 2 through BalanceStore's state and value
        // and through PrefStorage.
        SpfSettings.setSoftwareUpdateType(context, 2);
        assertEquals(2, BalanceStore.getState(context, 0));
        assertEquals(2, BalanceStore.getValue(context, 0));
        assertEquals(2, PrefStorage.getUpdateType(context, 0));

        // The 1 written as the state reads back as the update type.
        BalanceStore.setState(context, 1);
        assertEquals(1, BalanceStore.getUpdateType(context, 0));
    }

    @Test
    public void coopIdIsTheFlagSpfSettingsReads() {
        // Before any write, SpfSettings reads "1". After BalanceStore writes "0", it reads "0".
        assertEquals("1", SpfSettings.getAppUpdateIsUpdateCoopId(context));
        BalanceStore.setCoopId(context, "0");
        assertEquals("0", SpfSettings.getAppUpdateIsUpdateCoopId(context));
    }
}
