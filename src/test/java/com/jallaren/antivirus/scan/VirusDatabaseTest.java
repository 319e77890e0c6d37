/*
 * Follows the virus database through an update. The bundled database is read first, then
 * AVLEngine.update loads a new virus.db from the folder named in its preferences, and a new
 * ScanController sees the added entry. The update reports through a callback, so the test polls a
 * one-element array while idling the main looper.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VirusDatabaseTest {

    @Test
    public void theShippedDatabaseIsInstalledAndAnUpdateIsReadByTheNextScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirusDatabase shipped = VirusDatabase.get(app);
        assertEquals("20240301.01", shipped.getVersion());
        assertEquals("a.payment.EICAR-Test-App", shipped.findPackage("eicar.test.payment"));
        // Before any update there is nothing to recover, and the shipped data does not know the
        // new package.
        assertFalse(ScanCommon.canRecoverAvdb(app));
        ScanControllerTest.install(app, "com.example.newthreat", "cert".getBytes());
        assertNull(new ScanController(app).scanPackage("com.example.newthreat"));

        File source = new File(app.getCacheDir(), "update-source");
        // The update file is plain text: a version line, then a package line giving a package name
        // and a virus name.
        ScanControllerTest.write(new File(source, "virus.db"),
                "version 20240315.01\npackage com.example.newthreat a.spread.New\n");
        app.getSharedPreferences(AVLEngine.PREFS, 0).edit()
                .putString(AVLEngine.KEY_UPDATE_SOURCE, source.getPath()).commit();
        // MIN_VALUE marks "no result yet"; the loop waits up to about 5 seconds for updateEnd.
        final int[] result = {Integer.MIN_VALUE};
        AVLEngine.update(new AVLUpdateCallback() {
            public void updateStart() {
            }

            public void updateProgress(int progress) {
            }

            public void updateEnd(int code) {
                result[0] = code;
            }
        });
        for (int i = 0; i < 500 && result[0] == Integer.MIN_VALUE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Code 0 is expected; after it the version and the package lookup come from the new file,
        // and the previous database can be recovered.
        assertEquals(0, result[0]);
        assertEquals("20240315.01", VirusDatabase.get(app).getVersion());
        assertEquals("a.spread.New",
                new ScanController(app).scanPackage("com.example.newthreat").virusName);
        assertTrue(ScanCommon.canRecoverAvdb(app));
    }
}
