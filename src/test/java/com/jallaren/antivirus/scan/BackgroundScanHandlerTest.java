/*
 * Queues two installed packages for a background scan. It checks that only the one the scanner
 * flags opens MonitorVirusTip, with type 2, its package name and the classification "payment". The
 * scan's result arrives asynchronously, so the test polls the application for a started activity.
 */
package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BackgroundScanHandlerTest {

    @Test
    public void aQueuedInstallThatIsAThreatOpensTheThreatDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanControllerTest.install(app, "com.example.clean", "cert".getBytes());
        ScanControllerTest.install(app, "eicar.test.payment", "cert".getBytes());
        BackgroundScanHandler.addBGScanApk(app, "com.example.clean");
        BackgroundScanHandler.addBGScanApk(app, "eicar.test.payment");

        new BackgroundScanHandler(app).startBGScan();
        Intent tip = null;
        // Polls up to 500 times at 10 ms, about 5 s, stopping at the first started activity.
        for (int i = 0; i < 500 && tip == null; i++) {
            Thread.sleep(10);
            tip = shadowOf(app).getNextStartedActivity();
        }

        assertEquals("com.jallaren.antivirus.scan.ui.MonitorVirusTip",
                tip.getComponent().getClassName());
        assertEquals(2, tip.getIntExtra("type", 0));
        assertEquals("eicar.test.payment", tip.getStringExtra("packageName"));
        assertEquals("payment", tip.getStringExtra("classify"));
        // No second activity starts, so the clean package opens no tip.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
