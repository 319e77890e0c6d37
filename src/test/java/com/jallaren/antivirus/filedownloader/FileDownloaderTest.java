/*
 * Runs FileDownloader against a local AppServer that serves a 300000-byte APK, and checks how it
 * treats a partial download left next to the target. A partial download is a ".seg" file with the
 * bytes already fetched plus an ".info" file, written by FileInfoStore, that records the expected
 * total size. The callback records the final status, and download() polls and idles the main
 * looper until that status arrives. When the info matches the server's size, the segment is kept
 * and only the rest is fetched; when it does not match, the whole file is fetched again.
 */
package com.jallaren.antivirus.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    private AppServer server;
    private byte[] apk;
    /**
     * Status given to onTransferResult; it stays null until the downloader reports, and download()
     * resets it before each run.
     */
    private Integer result;
    private File target;

    private final FileDownloaderCallback callback = new FileDownloaderCallback() {
        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public Intent createNoteIntent(Context context, NoteType type) {
            // An empty intent is enough, because the notes built from it are never checked.
            return new Intent();
        }

        @Override
        public void onTransferResult(int status) {
            result = status;
        }

        @Override
        public void onProgressUpdate(long segmentDownloadSize, long totalSize) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        apk = new byte[300000];
        for (int i = 0; i < apk.length; i++) {
            // Each byte depends on its index (i * 31 cut to a byte: 0, 31, 62, ...), so a shifted
            // or misplaced range fails the comparisons.
            apk[i] = (byte) (i * 31);
        }
        server.publishApp("99.0", apk, 12);
        // The segment and info files are named after this path, with ".seg" and ".info" added.
        target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download() throws Exception {
        result = null;
        // Reaches the APK by swapping the servlet path in the update server URL for the APK path
        // of version 99.0.
        String url = server.getUpdateServerUrl().replace("/update/BOSS_USServlet", "/apk/update-99.0.apk");
        FileDownloader downloader = new FileDownloader(callback, url, target.getPath());
        downloader.start();
        // Gives the transfer up to 10 s, idling the main looper every 20 ms so callbacks posted
        // there can run.
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 0 is the status a finished transfer reports in these tests.
        assertEquals(Integer.valueOf(0), result);
    }

    @Test
    public void aDownloadResumesFromTheSegmentAndInfoLeftBehind() throws Exception {
        // A segment of 1000 bytes (marked, so a resume keeps them) and the info of the whole size.
        byte[] head = new byte[1000];
        // 7 differs from the server's first bytes (0, 31, 62, ...), so the result shows whether
        // the segment was kept or fetched again.
        Arrays.fill(head, (byte) 7);
        FileOutputStream out = new FileOutputStream(target.getPath() + ".seg");
        out.write(head);
        out.close();
        FileInfoStore.FileInfo info = new FileInfoStore.FileInfo();
        // Matches the server's size, so the segment counts as valid.
        info.totalSize = apk.length;
        new FileInfoStore(target.getPath() + ".info").save(info);

        download();

        byte[] got = Files.readAllBytes(target.toPath());
        assertEquals(apk.length, got.length);
        // Bytes 0 to 999 come from the segment and the rest equal the server's bytes from offset
        // 1000, so the transfer resumed at the segment's end.
        assertArrayEquals(head, Arrays.copyOfRange(got, 0, 1000));
        assertArrayEquals(Arrays.copyOfRange(apk, 1000, apk.length), Arrays.copyOfRange(got, 1000, got.length));
    }

    @Test
    public void aSegmentWhoseInfoNoLongerMatchesIsDownloadedAgain() throws Exception {
        FileOutputStream out = new FileOutputStream(target.getPath() + ".seg");
        out.write(new byte[1000]);
        out.close();
        FileInfoStore.FileInfo info = new FileInfoStore.FileInfo();
        // Five bytes more than the server's file, so the info no longer matches.
        info.totalSize = apk.length + 5;
        new FileInfoStore(target.getPath() + ".info").save(info);

        download();

        // The zero-filled segment is gone: apk[1] is 31, so a kept segment would fail this
        // comparison.
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }
}
