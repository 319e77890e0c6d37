/*
 * Tests RootChecker's search for an su file across a colon-separated path and extra folders made
 * in a temporary folder. It also tests how RootChecker reads the limit and the warning threshold
 * from the traffic preferences.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumTrafficStats;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsSuInAnyPathEntryOrExtraFolder() throws Exception {
        File bin = tmp.newFolder("bin");
        File xbin = tmp.newFolder("xbin");
        // The two leading empty entries must be passed over. The su file is later created only in
        // xbin.
        String path = "::" + bin.getPath() + ":" + xbin.getPath();
        String[] none = new String[0];

        assertFalse(RootChecker.findSu(path, none));
        // A null path finds nothing rather than failing.
        assertFalse(RootChecker.findSu(null, none));

        new File(xbin, "su").createNewFile();
        assertTrue(RootChecker.findSu(path, none));
        // With only bin in the path nothing is found, but passing xbin as an extra folder finds
        // the file.
        assertFalse(RootChecker.findSu(bin.getPath(), none));
        assertTrue(RootChecker.findSu(bin.getPath(), new String[]{xbin.getPath()}));
    }

    @Test
    public void limitAndThresholdReadTheTrafficSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // With default preferences a limit counts as set and the threshold is 5 MB. A stored limit
        // of 0 counts as no limit, and a stored threshold replaces the default.
        assertTrue(RootChecker.isLimitSet(context));
        assertEquals(5L * 1024 * 1024, RootChecker.getNotifyThreshold(context));

        NQSPFManager.getInstance(context).trafficStatsPrefs.putLong(EnumTrafficStats.traffic_limit, 0L);
        NQSPFManager.getInstance(context).trafficStatsPrefs.putLong(EnumTrafficStats.traffic_notify_threshold, 20L * 1024 * 1024);
        assertFalse(RootChecker.isLimitSet(context));
        assertEquals(20L * 1024 * 1024, RootChecker.getNotifyThreshold(context));
    }
}
