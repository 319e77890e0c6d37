package com.jallaren.antivirus.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.store.DownloadController;
import com.jallaren.antivirus.store.data.IntegralAppInfo;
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

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class ScoreAppListActivityTest {
    private AppServer server;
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
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theAppsTheServerOffersAreListedWithTheirPoints() throws Exception {
        server.publishSoftInfo(new AppServer.SoftInfo(42, "Example", "com.example", 20));
        controller = Robolectric.buildActivity(ScoreAppListActivity.class).setup();
        ScoreAppListActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.score_app_list);

        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(server.getCommands().contains("43"));
        assertEquals(1, list.getAdapter().getCount());
        IntegralAppInfo app = (IntegralAppInfo) list.getAdapter().getItem(0);
        assertEquals("Example", app.getSoftName());
        assertEquals(20, app.getScore());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_app_list).getVisibility());
    }
}
