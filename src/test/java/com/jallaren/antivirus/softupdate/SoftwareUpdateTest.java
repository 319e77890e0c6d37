/*
 * Opens SoftwareUpdate against a local AppServer that publishes version 99.0. It checks that OK in
 * the resulting offer dialog starts SoftwareUpdateDownloader with the APK URL and finishes the
 * screen. The update server address goes through the UPDATE_SERVER system property. tearDown
 * clears that property, stops the server, and nulls both the downloader field and
 * UpdateScheduler's private static instance by reflection.
 */
package com.jallaren.antivirus.softupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.schedule.UpdateScheduler;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class SoftwareUpdateTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        server = AppServer.start();
        System.setProperty(AppServerSettings.UPDATE_SERVER, server.getUpdateServerUrl());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AppServerSettings.UPDATE_SERVER);
        server.stop();
        SoftwareUpdateDownloader.downloader = null;
        // The scheduler the update check made keeps this test's application.
        Field instance = UpdateScheduler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the target object, as the field is static.
        instance.set(null, null);
    }

    @Test
    public void aNewerVersionIsOfferedAndOkOpensItsDownload() throws Exception {
        server.publishApp("99.0", new byte[2048], 12);
        SoftwareUpdate screen = Robolectric.buildActivity(SoftwareUpdate.class).setup().get();

        AlertDialog offer = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds for a showing alert that has a positive button and exactly
        // the offer message. Any other dialog fails these conditions and is passed over.
        while (offer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest.getButton(DialogInterface.BUTTON_POSITIVE) != null && latest.isShowing()
                    && "Version 99.0 is available.".contentEquals(shadowOf(latest).getMessage())) {
                offer = latest;
            }
        }
        assertTrue("no update offered", offer != null);

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read from the application's record of started activities.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SoftwareUpdateDownloader.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/apk/update-99.0.apk"));
        assertTrue(screen.isFinishing());
    }
}
