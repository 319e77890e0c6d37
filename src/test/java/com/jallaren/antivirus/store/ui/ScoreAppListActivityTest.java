/*
 * Runs the points app list against a local AppServer whose URL is set as the
 * AppServerSettings.APP_SERVER system property, with SAX XML parsing shadowed by ShadowSaxXml.
 * Each test publishes one app, opens the screen and waits for it to list that app. It then checks
 * the listing, the download queued by a tap, or the points total shown after an install broadcast.
 * setUp and tearDown reset the singletons, the property, the server and the DownloadController's
 * static instance, so tests do not see each other's state.
 */
package com.jallaren.antivirus.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
import com.jallaren.antivirus.store.model.MonitoringStroeAppInstall;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class ScoreAppListActivityTest {
    private AppServer server;
    /**
     * Set by openWithOneApp; tearDown dereferences it, so every test must open the screen first.
     */
    private ActivityController<ScoreAppListActivity> controller;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        server = AppServer.start();
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Closes the list's database.
        controller.pause().stop().destroy();
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
        // The download controller the list made keeps this test's application.
        Field instance = DownloadController.class.getDeclaredField("instance");
        // The instance field is not public, so setAccessible is needed before it can be reset to
        // null.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The screen once it lists the one app the server offers. */
    private ScoreAppListActivity openWithOneApp() throws Exception {
        // Publishes one offer named Example, with package com.example and 20 points, the values
        // the later assertions expect.
        server.publishSoftInfo(new AppServer.SoftInfo(42, "Example", "com.example", 20));
        controller = Robolectric.buildActivity(ScoreAppListActivity.class).setup();
        ScoreAppListActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.score_app_list);
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time, until the
        // adapter exists and holds a row. It returns without asserting and leaves the count check
        // to the tests.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void theAppsTheServerOffersAreListedWithTheirPoints() throws Exception {
        ScoreAppListActivity screen = openWithOneApp();
        ListView list = (ListView) screen.findViewById(R.id.score_app_list);

        // The server records the commands it receives, and "43" must be among them.
        assertTrue(server.getCommands().contains("43"));
        assertEquals(1, list.getAdapter().getCount());
        IntegralAppInfo app = (IntegralAppInfo) list.getAdapter().getItem(0);
        assertEquals("Example", app.getSoftName());
        assertEquals(20, app.getScore());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_app_list).getVisibility());
    }

    @Test
    public void tappingAnOfferedAppDownloadsItsApkFromTheServer() throws Exception {
        ScoreAppListActivity screen = openWithOneApp();
        ListView list = (ListView) screen.findViewById(R.id.score_app_list);
        list.performItemClick(null, 0, 0);

        // The download manager fetches the queued URL.
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The queued row's URI is fetched again over HTTP, so the check covers what the server
        // actually serves at that URL.
        URL url = new URL(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        queued.close();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(200, connection.getResponseCode());
        ZipInputStream apk = new ZipInputStream(connection.getInputStream());
        // The download must be a zip whose first entry is AndroidManifest.xml, and that manifest's
        // text must name the com.example package; transferTo needs Java 9 or later.
        assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        ByteArrayOutputStream manifest = new ByteArrayOutputStream();
        apk.transferTo(manifest);
        apk.close();
        assertTrue(manifest.toString("UTF-8").contains("package=\"com.example\""));
    }

    @Test
    public void installingAnOfferedAppShowsTheNewPointsTotal() throws Exception {
        ScoreAppListActivity screen = openWithOneApp();

        // The broadcast goes out with 20 and 120, and idling the main looper delivers it. The
        // score text is then expected to show 120, formatted into score_my_points as the string
        // "120".
        MonitoringStroeAppInstall.sendScoreBroadcast(screen, "installed_completed", 20, 120, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.score_my_points, "120"),
                ((TextView) screen.findViewById(R.id.score_view)).getText().toString());
    }
}
