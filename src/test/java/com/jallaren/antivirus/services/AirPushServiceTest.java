/*
 * Checks how the push service handles a start intent with and without an app. An `appInfo` extra
 * makes the service store the package name and insert a row into the download provider, which is
 * registered before each test. The service also starts the download service and appends a tracking
 * entry to a static list in `LogManager`. With no extra, none of these happens.
 */
package com.jallaren.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.braletor.box.download.DownloadService;
import com.braletor.box.library.download.DownloadContract;
import com.braletor.box.library.download.PlDownlodProvider;
import com.jallaren.antivirus.store.app.AppInfo;
import com.jallaren.antivirus.store.model.log.AirPushTracking;
import com.jallaren.antivirus.store.model.log.LogManager;
import com.jallaren.antivirus.util.PrefKeys2;
import com.jallaren.antivirus.util.SettingsManager;
import com.jallaren.antivirus.util.StoreSingletons;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed app: its package is kept, its download queued and its showing tracked. */
@RunWith(RobolectricTestRunner.class)
public class AirPushServiceTest {
    /**
     * Downloads are looked up by this exact URI.
     */
    private static final String URL = "http://127.0.0.1:1/push/app.apk";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        // Registers the download provider under its authority, so the service's insert and the
        // test's query reach the same provider.
        Robolectric.setupContentProvider(PlDownlodProvider.class, DownloadContract.AUTHORITY);
    }

    /**
     * The tracking list is a static field shared by the whole process. The tests compare its size
     * before and after instead of expecting it empty.
     */
    @SuppressWarnings("unchecked")
    private static List<AirPushTracking> trackings() throws Exception {
        Field field = LogManager.class.getDeclaredField("trackings");
        field.setAccessible(true);
        return (List<AirPushTracking>) field.get(null);
    }

    /**
     * Reads a private field of a tracking entry by name.
     */
    private static Object value(AirPushTracking tracking, String name) throws Exception {
        Field field = AirPushTracking.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(tracking);
    }

    private Cursor queued() {
        // Returns the download rows whose uri column equals the pushed URL; an empty cursor means
        // nothing was queued.
        return app.getContentResolver().query(DownloadContract.CONTENT_URI,
                PlDownlodProvider.allColumns, "uri=?", new String[] {URL}, null);
    }

    private void start(Intent intent) {
        // Creates the service, then delivers the intent as start id 1 with no flags.
        Robolectric.buildService(AirPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushedAppIsKeptQueuedAndTracked() throws Exception {
        // The stored tracking id 77 should come back as the string "77" in the new tracking entry.
        SettingsManager.getInstance(app).storePrefs.put(PrefKeys2.tracking_id, 77L);
        int tracked = trackings().size();
        Intent intent = new Intent(app, AirPushService.class)
                .putExtra("appInfo", new AppInfo("com.example.pushed", URL, "Pushed", "pushed.apk"));

        start(intent);

        assertEquals("com.example.pushed",
                SettingsManager.getInstance(app).storePrefs.getString(PrefKeys2.air_push_packname));
        Cursor c = queued();
        assertTrue(c.moveToFirst());
        assertEquals("Pushed", c.getString(c.getColumnIndex("title")));
        assertEquals("pushed.apk", c.getString(c.getColumnIndex("filename_hint")));
        c.close();
        assertEquals(DownloadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one entry is appended, at the old end of the list, with action "1".
        assertEquals(tracked + 1, trackings().size());
        AirPushTracking tracking = trackings().get(tracked);
        assertEquals("77", value(tracking, "trackingId"));
        assertEquals("1", value(tracking, "action"));
    }

    @Test
    public void withoutAppNothingIsKeptOrQueued() throws Exception {
        int tracked = trackings().size();

        // An intent without the `appInfo` extra.
        start(new Intent(app, AirPushService.class));

        // No package name is stored, no download row is inserted and no tracking is added.
        assertNull(SettingsManager.getInstance(app).storePrefs.getString(PrefKeys2.air_push_packname));
        Cursor c = queued();
        assertFalse(c.moveToFirst());
        c.close();
        assertEquals(tracked, trackings().size());
    }
}
