/*
 * Robolectric test of the point card activation screen against a local AppServer. Each test starts
 * a server, puts its URL in a system property, types a card code and presses activate. It then
 * waits up to 10 s for the cardactivate preference to read 0. After the server's refusal it
 * expects the first command to be "2", no card success, no membership, and the screen still open.
 */
package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumJallaRen;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.MemberPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class PointCardActivateActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        server = AppServer.start();
        // Puts the local server's URL under AppServerSettings.APP_SERVER.
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops.
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
    }

    @Test
    public void aCardTheServerRefusesLeavesTheScreenOpenAndNoMember() throws Exception {
        PointCardActivateActivity screen = Robolectric.buildActivity(PointCardActivateActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.enter_code)).setText("1234567890");
        screen.findViewById(R.id.activite).performClick();

        NQSPFManager prefs = NQSPFManager.getInstance(screen);
        // A deadline 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        // Waits while the flag is nonzero. If it already reads 0, the loop does not wait at all.
        while (prefs.jallarenPrefs.getInteger(EnumJallaRen.cardactivate, 0) != 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first command the server recorded is "2".
        assertEquals("2", server.getCommands().get(0));
        assertEquals(0, prefs.jallarenPrefs.getInteger(EnumJallaRen.cardactivate, 0));
        // A refused card leaves the screen open.
        assertFalse(screen.isFinishing());
        assertFalse(AppDataStore.isCardSuccess(screen));
        assertFalse(MemberPrefs.isMember(screen));
    }
}
