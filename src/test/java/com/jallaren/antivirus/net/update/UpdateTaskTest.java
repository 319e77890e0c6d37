/*
 * Runs UpdateTask's version check against an AppServer started for each test, and records which
 * listener callback fired as a string in outcome. setUp points the UPDATE_SERVER system property
 * at that server, and tearDown clears the property and stops the server, so each check reaches
 * only its own test's server. check starts a check and then polls, running the main looper's
 * queued work, until a callback sets outcome or ten seconds pass.
 */
package com.jallaren.antivirus.net.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class UpdateTaskTest {
    private AppServer server;
    /**
     * Null until a listener callback sets it; check resets it first, so a null after check means
     * no answer arrived within the wait.
     */
    private String outcome;

    /**
     * Only the error, available and up-to-date callbacks write outcome; the two download callbacks
     * record nothing.
     */
    private final UpdateListener listener = new UpdateListener() {
        @Override
        public void onErrorCode(int errorCode) {
            outcome = "error " + errorCode;
        }

        @Override
        public void onVersionAvailable(String info) {
            outcome = "available " + info;
        }

        @Override
        public void onUpToDate(Vector<String> messages) {
            outcome = "latest";
        }

        @Override
        public void onDownloadStart(long fileSize) {
        }

        @Override
        public void onDownloadProgress(long downloaded) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        System.setProperty(AppServerSettings.UPDATE_SERVER, server.getUpdateServerUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(AppServerSettings.UPDATE_SERVER);
        server.stop();
    }

    private void check(ContentValues info) throws InterruptedException {
        outcome = null;
        new UpdateTask(RuntimeEnvironment.getApplication(), listener).checkVersion(false, info);
        // Each round sleeps 20 ms and then idles the main looper so callbacks posted to the main
        // thread are delivered; a check that never answers leaves outcome null after about 10000
        // ms, and the caller's assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewerPublishedVersionIsOfferedWithItsAddressAndSize() throws Exception {
        // With nothing published, the first check must report up to date, which sets the baseline
        // before a newer version exists.
        check(new ContentValues());
        assertEquals("latest", outcome);

        // The 1234-byte body comes back as AppUpdateFileLength and the 12 as AppUpdateNecessary,
        // as the asserts below show.
        server.publishApp("99.0", new byte[1234], 12);
        ContentValues info = new ContentValues();
        // The same info object is passed in and read back afterwards, because the check writes the
        // reply's fields into it.
        check(info);

        assertEquals("available Version 99.0 is available.", outcome);
        assertTrue(info.getAsString("AppUpdateSrc").endsWith("/apk/update-99.0.apk"));
        assertEquals("1234", info.getAsString("AppUpdateFileLength"));
        assertEquals("12", info.getAsString("AppUpdateNecessary"));
        // 4320 is taken from the server's reply; nothing the test publishes sets it.
        assertEquals("4320", info.getAsString("NextConnectTime"));
    }

    @Test
    public void noServerIsAnErrorCode() throws Exception {
        // With the server stopped before the check, the address is unreachable, and the listener
        // must get error code 8 rather than either version callback.
        server.stop();
        check(new ContentValues());
        assertEquals("error 8", outcome);
    }
}
