/*
 * Runs AccountController's sign-up and sign-in against a fresh VendorServer from
 * UserServerFixture, started before each test. Each operation reports back through a main-looper
 * Handler. run() waits for that message and returns its arg1 as the result code. The codes checked
 * are 0 for success, 3 for a taken name or an unknown user, 4 for a wrong password and 1 once the
 * server has been stopped.
 */
package com.jallaren.antivirus.account.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.account.PlatformAccount;
import com.jallaren.antivirus.account.UserServerFixture;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class AccountControllerTest {
    private Context context;
    private VendorServer server;
    private Message answer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = UserServerFixture.start();
    }

    @After
    public void tearDown() {
        UserServerFixture.stop(server);
    }

    /** Runs one operation and returns arg1 of its 310 message. */
    private int run(int operation, String user, String password) throws Exception {
        // Cleared on every call so an earlier operation's message cannot end this wait.
        answer = null;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // once handleMessage returns.
                answer = Message.obtain(msg);
            }
        };
        PlatformAccount account = new PlatformAccount();
        account.setProvider("NQ");
        account.setUsername(user);
        account.setPassword(password);
        new AccountController(context, handler).startOperation(operation, account);
        // The answer is handled on the main looper, which Robolectric runs only when idled, so the
        // loop sleeps and idles in turn for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A missing answer fails with this message, and any message other than 310 fails instead
        // of being returned.
        assertTrue("no answer", answer != null);
        assertEquals(310, answer.what);
        return answer.arg1;
    }

    @Test
    public void signUpThenSignIn() throws Exception {
        assertEquals(0, run(AccountController.OPERATION_SIGN_UP, "ann@example.com", "pass-123"));
        assertEquals(0, run(AccountController.OPERATION_SIGN_IN, "ann@example.com", "pass-123"));
    }

    @Test
    public void refusalsAreTold() throws Exception {
        // Registers ann first, so the second sign-up collides and the sign-ins have an account to
        // check against.
        run(AccountController.OPERATION_SIGN_UP, "ann@example.com", "pass-123");

        assertEquals("name taken", 3,
                run(AccountController.OPERATION_SIGN_UP, "ann@example.com", "other-pw"));
        assertEquals("wrong password", 4,
                run(AccountController.OPERATION_SIGN_IN, "ann@example.com", "pass-124"));
        assertEquals("unknown user", 3,
                run(AccountController.OPERATION_SIGN_IN, "bob@example.com", "pass-123"));
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // Stopping the server before any request leaves the controller nothing to connect to.
        server.stop();

        assertEquals(1, run(AccountController.OPERATION_SIGN_IN, "ann@example.com", "pass-123"));
    }
}
