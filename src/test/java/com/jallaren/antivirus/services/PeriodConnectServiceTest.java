/*
 * Runs PeriodConnectService against a local AppServer started for each test and checks two
 * outcomes of one connect. In the first, a reply stores a nine-digit uid and the next alarm is
 * scheduled by the reply's delay. In the second, a refused connection restarts the service three
 * minutes later. The server address reaches the service through the AppServerSettings.APP_SERVER
 * system property, which each test sets and tearDown clears. ShadowSaxXml is installed as a
 * Robolectric shadow for the whole class.
 */
package com.jallaren.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.NQSPFManager;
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

import java.time.Duration;

import app.core.MemberPrefs;

/** The periodic connect to the app server (command 16), on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class PeriodConnectServiceTest {
    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        app = RuntimeEnvironment.getApplication();
        ConfigPrefs.putBoolean(app, NQSPFManager.EnumIMConfig.ShowFirstPage, false);
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
    }

    /**
     * Builds the service with the intent createIntent makes for the value 2 and delivers one
     * start. The result arrives asynchronously, so the tests wait for it.
     */
    private void connect() {
        Robolectric.buildService(PeriodConnectService.class, PeriodConnectService.createIntent(app, 2))
                .create().startCommand(0, 1);
    }

    @Test
    public void theAnswerKeepsTheUidAndTheNextConnectFollowsItsNextConnectTime() throws Exception {
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        connect();
        // Polls for up to 10 seconds, idling the main looper between 50 ms sleeps so that posted
        // results run. The uid reads "0" until the reply has been stored.
        long deadline = System.currentTimeMillis() + 10000;
        while ("0".equals(MemberPrefs.getUid(app)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("16", server.getCommands().get(0));
        assertTrue(MemberPrefs.getUid(app).matches("\\d{9}"));
        // The stand-in answers NextConnectTime 1440 minutes.
        long next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().triggerAtTime;
        // 1440 minutes is 1440 × 60 × 1000 = 86,400,000 ms, one day. The expected time is taken
        // after the wait, and the one-minute tolerance covers the gap between scheduling and now.
        long expected = System.currentTimeMillis() + 1440L * 60 * 1000;
        assertTrue(Math.abs(next - expected) < 60 * 1000);
    }

    @Test
    public void aFailedConnectIsSentAgainThreeMinutesLater() throws Exception {
        // Nothing listens on port 1.
        System.setProperty(AppServerSettings.APP_SERVER, "http://127.0.0.1:1/app.htm");
        connect();
        // Gives the refused connect 2 seconds to fail. After idling, no restart has happened yet,
        // because the retry is delayed.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Advancing the main looper's clock by three minutes runs the delayed retry, which starts
        // the same service again with command extra 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(PeriodConnectService.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("command", 0));
    }
}
