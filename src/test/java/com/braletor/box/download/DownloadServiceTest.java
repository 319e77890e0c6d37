/*
 * Runs DownloadService end to end against a local JDK HttpServer and the PlDownlodProvider content
 * provider. Each test inserts one task with insertTask and then polls the provider row for that
 * URI until current_status holds the value it waits for, since the download runs without the test
 * driving it. The tests cover a full download written into the task's folder, an HTTP error stored
 * as the status code, and a task queued while offline.
 */
package com.braletor.box.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.braletor.box.model.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private HttpServer server;
    /**
     * 100000 bytes in a repeating pattern, so a byte-for-byte comparison catches missing or
     * misplaced ranges.
     */
    private final byte[] body = new byte[100000];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // The cast keeps the low 8 bits of i * 31; for example i = 9 gives 279, stored as 23.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which url() later reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.apk", exchange -> {
            // The exact length is sent as the content length, so total_bytes can be checked
            // against it.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.createContext("/files/missing.apk", exchange -> {
            // A length of -1 means the 404 response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // Registers the provider under its authority so the service's resolver calls reach it.
        Robolectric.setupContentProvider(PlDownlodProvider.class, DownloadContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static int statusOf(DownloadService service, String uri) {
        Cursor c = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, "uri=?", new String[] {uri}, null);
        // With no row for the URI, moveToFirst returns false and the read that follows fails.
        c.moveToFirst();
        int status = c.getInt(c.getColumnIndex("current_status"));
        c.close();
        return status;
    }

    private int waitForFinalStatus(DownloadService service, String uri) throws Exception {
        // Polls up to 200 times at 50 ms intervals, about 10 seconds, and returns -1 if no final
        // status appears.
        for (int i = 0; i < 200; i++) {
            int status = statusOf(service, uri);
            if (DownloadContract.isStatusCompleted(status)) {
                return status;
            }
            Thread.sleep(50);
        }
        return -1;
    }

    private DownloadService startServiceWithTask(String uri, File dir) {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        DownloadInfo info = new DownloadInfo();
        info.itemId = "42";
        info.title = "App";
        info.uri = uri;
        info.filenameHint = "app.apk";
        // storePath sets the folder and filenameHint the name, which is why the test looks for
        // app.apk inside dir.
        info.storePath = dir.getPath();
        DownloadService.insertTask(service, info);
        return service;
    }

    @Test
    public void insertedTaskIsDownloadedIntoItsFolder() throws Exception {
        File dir = Files.createTempDirectory("plix").toFile();
        String uri = url("/files/app.apk");
        DownloadService service = startServiceWithTask(uri, dir);

        // Success is recorded as 200, the same as the HTTP code. The file content, the byte counts
        // and the recorder file are checked after it.
        assertEquals(200, waitForFinalStatus(service, uri));
        File file = new File(dir, "app.apk");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        Cursor c = service.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, "uri=?", new String[] {uri}, null);
        c.moveToFirst();
        assertEquals(body.length, c.getLong(c.getColumnIndex("current_bytes")));
        assertEquals(body.length, c.getLong(c.getColumnIndex("total_bytes")));
        c.close();
        // A completed download also leaves DownloadRecorder's file in the service's files folder.
        assertTrue(new File(service.getFilesDir(), DownloadRecorder.FILE_NAME).exists());
    }

    @Test
    public void httpErrorEndsTaskWithThatStatus() throws Exception {
        File dir = Files.createTempDirectory("plix").toFile();
        String uri = url("/files/missing.apk");
        DownloadService service = startServiceWithTask(uri, dir);

        assertEquals(404, waitForFinalStatus(service, uri));
    }

    /** Queued with no connection, a task is stored as waiting for a network. */
    @Test
    public void aTaskQueuedOfflineWaitsForANetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        String uri = url("/files/app.apk");
        DownloadService service = startServiceWithTask(uri, Files.createTempDirectory("plix").toFile());

        // Polls up to 100 times at 50 ms intervals for status 193, the value this test expects for
        // a task waiting on a network.
        for (int i = 0; i < 100 && statusOf(service, uri) != 193; i++) {
            Thread.sleep(50);
        }
        assertEquals(193, statusOf(service, uri));
    }
}
