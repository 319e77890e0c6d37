/*
 * Checks the first-launch, privacy-prompt, score and scan-time values that PrefStorage keeps, and
 * that SpfSettings reads and writes the same entries. The stores are reset before each test, so
 * both classes start from an empty, fresh application.
 */
package com.jallaren.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefStorageTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallIsUninitialisedAndPromptsOnce() {
        // A fresh install is not initialised and does show the privacy prompt.
        assertFalse(PrefStorage.isInitialized(context));
        assertTrue(PrefStorage.isShowPrivacyPrompt(context));

        // Clearing first launch is what marks the install as initialised, and SpfSettings then
        // also reports that it is not the first run.
        PrefStorage.setFirstLaunch(context, false);
        PrefStorage.setShowPrivacyPrompt(context, false);
        assertTrue(PrefStorage.isInitialized(context));
        assertFalse(SpfSettings.isFirstRun(context));
        assertFalse(PrefStorage.isShowPrivacyPrompt(context));
    }

    @Test
    public void scoreAndScanTimeAreTheLastExaminationValues() {
        assertEquals(0, PrefStorage.getSecurityScore(context));
        assertEquals(0L, PrefStorage.getLastScanTime(context));

        // The security score is the last examination fraction and the scan time is the last
        // examination time, so a value written through either class is read back by the other.
        SpfSettings.setLastExaminationFraction(context, 80);
        PrefStorage.setLastScanTime(context, 1000L);
        assertEquals(80, PrefStorage.getSecurityScore(context));
        assertEquals(1000L, SpfSettings.getLastExaminationTime(context));
    }
}
