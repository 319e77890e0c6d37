/*
 * Robolectric tests of the sign-in screen, run against a user server that setUp starts and
 * tearDown stops for every test. The first test signs an account up through AccountController and
 * waits for the handler's reply. It then signs in with that account through the screen's fields
 * and button, and checks that the screen finishes, opens ContactMainActivity and stores the
 * account name. The second test signs in with an account the test never signed up, and checks the
 * error layout and which tabs are enabled. Replies arrive off the main thread, so each wait loop
 * sleeps 20 ms and idles the main looper until its condition holds or about 10 s pass.
 */
package com.jallaren.antivirus.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.PlatformAccount;
import com.jallaren.antivirus.account.UserServerFixture;
import com.jallaren.antivirus.account.controller.AccountController;
import com.jallaren.antivirus.contact.ui.ContactMainActivity;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class SignInActivityTest {
    private Context context;
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // Clears process-wide stores before the context and server are set up, so values from an
        // earlier test are not seen here.
        StoreSingletons.reset();
        context = RuntimeEnvironment.getApplication();
        // Each start here is paired with the stop in tearDown; a server left running would outlive
        // the test.
        server = UserServerFixture.start();
    }

    @After
    public void tearDown() {
        UserServerFixture.stop(server);
    }

    @Test
    public void signingInStoresTheAccountAndOpensTheContactsBackup() throws Exception {
        PlatformAccount account = new PlatformAccount();
        account.setUsername("ann@example.com");
        account.setPassword("pass-123");
        // A one-element array lets the anonymous handler hand its result back, since a local
        // captured by it must be effectively final.
        final Message[] answer = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns, which would reset arg1 before the assertion reads it.
                answer[0] = Message.obtain(msg);
            }
        };
        // Signing up first gives the later sign-in an account the server knows.
        new AccountController(context, handler).startOperation(AccountController.OPERATION_SIGN_UP, account);
        // At most 500 passes of 20 ms, about 10 s; each pass idles the main looper so the posted
        // reply reaches handleMessage. If no reply comes, answer[0] stays null and the next line
        // fails.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test expects arg1 of 0 from a successful sign-up.
        assertEquals(0, answer[0].arg1);

        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_account)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText("pass-123");
        activity.findViewById(R.id.btn_excute).performClick();

        // Same 10 s limit as the sign-up wait, measured by the clock instead of by a pass count.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so it reads the one intent the
        // sign-in started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ContactMainActivity.class.getName(), next.getComponent().getClassName());
        // The empty default makes a missing account name fail the comparison instead of returning
        // null.
        assertEquals("ann@example.com", NQSPFManager.getInstance(context).accountPrefs
                .getString(NQSPFManager.EnumAccount.account_name, ""));
    }

    @Test
    public void aRefusedSignInLeavesTheSignInTabSelectedAndOnlySignUpTappable() throws Exception {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.sign_in_account)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.sign_in_password)).setText("pass-123");
        activity.findViewById(R.id.btn_excute).performClick();

        long end = System.currentTimeMillis() + 10000;
        // Waits for the error layout, which shows once the refused reply has been handled on the
        // main looper.
        while (activity.findViewById(R.id.layout_error).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_excute).getVisibility());
        // The sign-in tab stays disabled, so of the two tabs only sign-up can be tapped.
        assertFalse(activity.findViewById(R.id.tab_sign_in).isEnabled());
        assertTrue(activity.findViewById(R.id.tab_sign_up).isEnabled());
    }
}
