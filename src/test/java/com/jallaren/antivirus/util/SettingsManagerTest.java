/*
 * Checks that SettingsManager's older field names and key names write into the same preference
 * files that NQSPFManager reads. The singletons are reset first, so both managers open on this
 * test's application.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void olderFieldNamesReachNqspfManagersFiles() {
        // The scanned card code goes in through the older name and is read through the newer one.
        SettingsManager.getInstance(context).config.setString(PrefKeys4.cardcharge_zxingcode, "123");
        // PrefKeys.over_notify reaches the traffic statistics file, and that file is read below
        // with a default of true, so a false result can only come from this write.
        SettingsManager.getInstance(context).trafficPrefs.putBoolean(PrefKeys.over_notify, false);

        NQSPFManager manager = NQSPFManager.getInstance(context);
        assertEquals("123", manager.jallarenPrefs.getString(EnumJallaRen.cardcharge_zxingcode));
        assertFalse(manager.trafficStatsPrefs.getBoolean(EnumTrafficStats.over_notify, true));
    }
}
