/*
 * Checks AppDataStore against the preference stores. Ignoring a package puts it in
 * WhiteListStore's list, after which AppDataStore treats it as both excluded and trusted. The
 * scanned card number is stored as jallarenPrefs' cardchargenumber. Auto kill starts disabled with
 * frequency 0, and the frequency then reads back what was set. Stores are reset before each test.
 */
package com.jallaren.antivirus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.applist.WhiteListStore;

@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anIgnoredPackageJoinsTheWhiteList() {
        // The package must not be excluded before it is ignored, or the checks below would prove
        // nothing.
        assertFalse(AppDataStore.isExcludedProcess(context, "com.example.game"));

        AppDataStore.addIgnoredPackage(context, "com.example.game");
        assertTrue(WhiteListStore.isInWhiteList(context, "com.example.game"));
        assertTrue(AppDataStore.isExcludedProcess(context, "com.example.game"));
        assertTrue(AppDataStore.isTrustedPackage(context, "com.example.game"));
    }

    @Test
    public void scannedCardNumberIsTheNumberToChargeAndSettingsStartOff() {
        AppDataStore.saveScannedCardNumber(context, "8800");
        assertEquals("8800", NQSPFManager.getInstance(context).jallarenPrefs
                .getString(EnumJallaRen.cardchargenumber));

        // These defaults are read before anything in this test has set them.
        assertFalse(AppDataStore.isAutoKillEnabled(context));
        assertEquals(0, AppDataStore.getAutoKillFrequency(context));
        AppDataStore.setAutoKillFrequency(context, 3);
        assertEquals(3, AppDataStore.getAutoKillFrequency(context));
    }
}
