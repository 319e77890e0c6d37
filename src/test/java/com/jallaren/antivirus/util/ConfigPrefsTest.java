/*
 * Checks, under Robolectric, that the configuration switches read one stored value whether they go
 * through ConfigPrefs, ConfigReader or Preferences. It also checks that the leak count and the
 * update configuration stay off until their records are written, and that the package set is
 * stored only by an explicit save. Each test first clears the store singletons, so every store
 * reopens on the fresh application Robolectric builds for that test.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.Preferences;
import com.jallaren.antivirus.util.NQSPFManager.EnumIMConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Without this reset, a singleton kept from an earlier test would still hold that test's
        // application and the values it wrote.
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchesAreOnUntilWrittenOffWhicheverNameReadsThem() {
        // An unwritten switch reads as on, whichever constant name or reader is used.
        assertTrue(ConfigPrefs.getBoolean(context, EnumIMConfig.ShowFirstPage));
        assertTrue(ConfigReader.getBoolean(context, PrefKey.ShowFirstPage));
        assertTrue(ConfigPrefs.getFlag(context, EnumIMConfig.IsRunMonitor));

        // A value written through one accessor must be seen by the others, so they all address the
        // same entry.
        ConfigPrefs.putBoolean(context, EnumIMConfig.ShowFirstPage, false);
        assertFalse(ConfigReader.getBoolean(context, PrefKey.ShowFirstPage));
        assertFalse(Preferences.getPreferences(context).getShowFirstPage());

        Preferences.getPreferences(context).setRunMonitor(false);
        // The default of true is not used here because the entry now exists and holds false.
        assertFalse(ConfigPrefs.getBoolean(context, EnumIMConfig.IsRunMonitor, true));
        // An unwritten string returns the default it was given.
        assertEquals("2013101601", ConfigReader.getString(context, PrefKey.virusDBVer, "2013101601"));
    }

    @Test
    public void leakCountAndUpdateConfigWaitForTheirRecords() {
        assertFalse(ConfigPrefs.isEnabled(context));
        assertFalse(ConfigPrefs.isUpdateConfigValid(context));
        assertFalse(ConfigPrefs.isDirectUpdate(context));
        assertFalse(ConfigPrefs.isManualFreeUpdate(context));

        ConfigPrefs.setFlag(context, true);
        // A save time of 1 is enough for isUpdateConfigValid to report true.
        NQSPFManager.getInstance(context).imConfigPrefs.putLong(EnumIMConfig.update_config_save_time, 1L);
        assertTrue(ConfigPrefs.isEnabled(context));
        assertTrue(ConfigPrefs.isUpdateConfigValid(context));
    }

    @Test
    public void packageSetIsSavedOnlyThroughSavePackageSet() {
        Set<String> names = ConfigPrefs.getPackageSet(context);
        assertTrue(names.isEmpty());
        // Changing the returned set must not reach the store, so the next read is still empty.
        names.add("android.permission.READ_EXTERNAL_STORAGE");
        assertTrue(ConfigPrefs.getPackageSet(context).isEmpty());

        ConfigPrefs.savePackageSet(context, names);
        assertEquals(Collections.singleton("android.permission.READ_EXTERNAL_STORAGE"),
                ConfigPrefs.getPackageSet(context));
    }
}
