/*
 * Checks that SoftwareUpdateDownloader resumes a partial download. A .seg file holding 1000 marked
 * bytes and a .info file holding the full size are left beside the target path. The activity is
 * then opened on the published APK's URL. The finished file must keep the marked head and hold the
 * server's bytes from offset 1000 on. The test polls the static downloader field until it becomes
 * null, and tearDown resets it and apkPath for the next test.
 */
package com.jallaren.antivirus.softupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.filedownloader.FileInfoStore;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateDownloaderTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        SoftwareUpdateDownloader.downloader = null;
        SoftwareUpdateDownloader.apkPath = null;
    }

    @Test
    public void anInterruptedDownloadGoesOnFromWhereItStopped() throws Exception {
        // Each byte is i × 13 cut to 8 bits; index 20 gives 260, which becomes 4. The 7-filled
        // head is not what the server holds for those bytes, so keeping it shows they were not
        // fetched again.
        byte[] apk = new byte[200000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 13);
        }
        server.publishApp("99.0", apk, 12);
        // What an interrupted download left: the first 1000 bytes (marked) and the whole size.
        String path = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/updateapk.apk";
        byte[] head = new byte[1000];
        Arrays.fill(head, (byte) 7);
        FileOutputStream out = new FileOutputStream(path + ".seg");
        out.write(head);
        out.close();
        FileInfoStore.FileInfo info = new FileInfoStore.FileInfo();
        info.totalSize = apk.length;
        new FileInfoStore(path + ".info").save(info);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), SoftwareUpdateDownloader.class);
        // Swaps the update servlet path for the APK path on the same server.
        open.putExtra("url", server.getUpdateServerUrl().replace("/update/BOSS_USServlet", "/apk/update-99.0.apk"));
        Robolectric.buildActivity(SoftwareUpdateDownloader.class, open).setup();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds, idling the main looper, for the static downloader to be cleared,
        // which the test takes as the download being done.
        while (SoftwareUpdateDownloader.downloader != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(SoftwareUpdateDownloader.downloader);
        byte[] got = Files.readAllBytes(new File(path).toPath());
        assertEquals(apk.length, got.length);
        assertArrayEquals(head, Arrays.copyOfRange(got, 0, 1000));
        // Bytes from offset 1000 on must match the server's, so the download resumed at the length
        // of the .seg file.
        assertArrayEquals(Arrays.copyOfRange(apk, 1000, apk.length), Arrays.copyOfRange(got, 1000, got.length));
    }
}
