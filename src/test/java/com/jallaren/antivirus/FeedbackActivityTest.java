/*
 * Checks the feedback screen against a local AppServer whose address is passed through a system
 * property. Submitting text starts WaitingActivity with command id 5. The test then runs that
 * command through CommandManager and polls the server until the feedback arrives. Submitting an
 * empty field starts nothing and shows the content warning toast. After each test the property is
 * cleared, the server is stopped and CommandManager's static instance is set back to null.
 */
package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.jallaren.antivirus.appprotocol.CommandManager;
import com.jallaren.antivirus.appprotocol.WaitingActivity;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;
import com.melrelix.antivirus20.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class FeedbackActivityTest {
    private AppServer server;
    private FeedbackActivity screen;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // The server is started and its URL set before the screen is built, so the address is in
        // place before any command reads it.
        server = AppServer.start();
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
        // The manager made here keeps this test's application; the next test gets its own.
        Field instance = CommandManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so no target object is given.
        instance.set(null, null);
    }

    @Test
    public void submittedFeedbackReachesTheAppServer() throws Exception {
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("Scan stops at 40%");
        screen.findViewById(R.id.feedback_submit).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing command id fails the check.
        assertEquals(5, next.getIntExtra("commandid", 0));
        // WaitingActivity sends the command; its dialog title is a literal resource id of another
        // build, so the command is sent here the way it sends it.
        CommandManager manager = CommandManager.getInstance(new Handler(Looper.getMainLooper()), screen);
        manager.execute(next.getIntExtra("commandid", 0), false, 0, null);
        // The server's list is polled every 20 ms for up to 10 seconds; on timeout the list is
        // still empty, and get(0) below throws and fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (server.getFeedbacks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Scan stops at 40%", server.getFeedbacks().get(0));
    }

    @Test
    public void emptyContentOnlyWarns() {
        screen.findViewById(R.id.feedback_submit).performClick();

        // An empty field must not lead to the waiting screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(screen.getString(R.string.feedback_warnning_content), ShadowToast.getTextOfLatestToast());
    }
}
