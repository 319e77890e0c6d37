/*
 * Checks how DordeRaRegistry reads and writes per-leak disabled flags in a PreferenceStore, gated
 * by a static supported set. A leak outside that set reads as disabled and marking it writes
 * nothing. A supported leak is counted as active once marked disabled, and as inactive before
 * that.
 */
package app.dordera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallaren.antivirus.antiexploit.EnumDordeRa;
import com.jallaren.antivirus.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DordeRaRegistryTest {
    private PreferenceStore store;

    @Before
    public void setUp() {
        // A store under its own name keeps these flags apart from other preference data.
        store = new PreferenceStore(RuntimeEnvironment.getApplication(), "leak_registry_test");
    }

    @After
    public void tearDown() {
        // The supported set is static and shared across tests, so clearing it keeps one test's
        // additions out of the next.
        DordeRaRegistry.getSupported().clear();
    }

    @Test
    public void unsupportedLeaksReadAsDisabledAndAreNeverMarked() {
        assertTrue(DordeRaRegistry.isLeakDisabled(store, EnumDordeRa.USSD));
        // USSD is not supported yet, so this mark must have no effect; the false read after adding
        // it proves nothing was stored.
        DordeRaRegistry.markDisabled(store, EnumDordeRa.USSD);

        DordeRaRegistry.getSupported().add(EnumDordeRa.USSD);
        assertFalse(DordeRaRegistry.isLeakDisabled(store, EnumDordeRa.USSD));
        assertEquals(0, DordeRaRegistry.countActive(store));
        assertEquals(1, DordeRaRegistry.countInactive(store));
    }

    @Test
    public void markingASupportedLeakMovesItToTheActiveCount() {
        DordeRaRegistry.getSupported().add(EnumDordeRa.USSD);
        DordeRaRegistry.markDisabled(store, EnumDordeRa.USSD);

        assertTrue(DordeRaRegistry.isLeakDisabled(store, EnumDordeRa.USSD));
        assertEquals(1, DordeRaRegistry.countActive(store));
        assertEquals(0, DordeRaRegistry.countInactive(store));
        // A null store reads every leak as disabled and counts zero inactive.
        assertTrue(DordeRaRegistry.isLeakDisabled(null, EnumDordeRa.USSD));
        assertEquals(0, DordeRaRegistry.countInactive(null));
    }
}
