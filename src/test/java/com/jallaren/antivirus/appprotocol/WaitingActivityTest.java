/*
 * Drives the waiting screen against a local app server. setUp clears shared singletons and the
 * command manager, starts the server, points the app at it through a system property and marks
 * storage mounted; tearDown undoes these. One test opens the screen for a command and polls the
 * main looper until the server's prompt replaces the progress dialog. It then checks that the
 * server saw the command and that OK finishes the screen. The other test checks that destroying an
 * older instance leaves a newer one's static active state set.
 */
package com.jallaren.antivirus.appprotocol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class WaitingActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        dropCommandManager();
        server = AppServer.start();
        // Set only after the server starts, because its URL is known only then; tearDown clears it
        // so no later test reads a stopped server's address.
        System.setProperty(AppServerSettings.APP_SERVER, server.getAppServerUrl());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(AppServerSettings.APP_SERVER);
        server.stop();
        dropCommandManager();
    }

    /** The manager keeps the application of the test that made it. */
    private static void dropCommandManager() throws Exception {
        // Looked up by name, so renaming the field makes every test here fail in setUp with
        // NoSuchFieldException. The null receiver below works only because the field is static.
        Field instance = CommandManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theServersPromptForTheCommandIsShownAndOkClosesTheDialog() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WaitingActivity.class);
        open.putExtra("commandid", 5);
        WaitingActivity screen = Robolectric.buildActivity(WaitingActivity.class, open).create().get();

        AlertDialog prompt = null;
        // Polls for at most ten seconds, idling the main looper every 20 ms so that results posted
        // back to the main thread get handled.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            prompt = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so the waiting spinner counts as the latest
            // alert dialog until the prompt appears; it has to be skipped here.
            if (prompt != null && !(prompt instanceof ProgressDialog)) {
                break;
            }
            Thread.sleep(20);
        }
        assertTrue("no prompt", prompt != null && !(prompt instanceof ProgressDialog));
        assertTrue(server.getCommands().contains("5"));
        // The prompt's content view is a WebView, and its last loadDataWithBaseURL call carries
        // the server's text.
        WebView text = (WebView) shadowOf(prompt).getView();
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Thank you for your feedback."));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above runs anything the click queued, before the finishing state is checked.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theNewScreenStaysActiveWhenTheOldOneIsDestroyed() {
        ActivityController<WaitingActivity> old = Robolectric.buildActivity(WaitingActivity.class).create();
        ActivityController<WaitingActivity> current = Robolectric.buildActivity(WaitingActivity.class).create();
        old.destroy();
        // isActive is static, so this shows that destroying the old instance does not clear it
        // while the newer one lives.
        assertTrue(WaitingActivity.isActive());
        current.destroy();
    }
}
