/*
 * Each test opens a screen from AccountAdminGuide, fills its fields and clicks, then uses await
 * until the screen finishes or an alert shows. It then checks the three places the signed-in
 * account is kept: the static CardUtils.loginAccount, the user and password keys in the app
 * settings, and the guide's current-account label after a pause and resume. setUp resets the
 * static login flags, starts the user server and creates both accounts there before any test runs.
 * Passwords are expected in the settings as PasswordHasher hashes. The password test also confirms
 * the change on the server through signIn.
 */
package com.jallaren.antivirus.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.UserServerFixture;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.security.PasswordHasher;
import com.jallaren.antivirus.util.PreferenceStore;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.server.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * The old contact screens' account jobs, from the account rows the guide opens, against the user
 * server stand-in: signing in (a wrong password is refused and nothing is kept), switching to
 * another account, and changing the password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class AccountAdminGuideTest {
    /**
     * Two accounts are created in setUp; the first is the one the later tests keep through
     * keepAccount.
     */
    private static final String ANN = "ann@example.com";
    private static final String ANN_PW = "s3cret-pw";
    private static final String BOB = "bob@example.com";
    private static final String BOB_PW = "bobs-pass";

    private Context context;
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // These statics outlive a test, so they are cleared before any screen reads them.
        CardUtils.loginAccount = "";
        ContactGuide.loginPending = false;
        ContactGuide.restorePending = false;
        // Clears the remembered latest dialog so that alertMessage cannot pick up one from an
        // earlier test.
        ShadowAlertDialog.reset();
        context = RuntimeEnvironment.getApplication();
        server = UserServerFixture.start();
        createAccount(ANN, ANN_PW);
        createAccount(BOB, BOB_PW);
    }

    @After
    public void tearDown() {
        UserServerFixture.stop(server);
        CardUtils.loginAccount = "";
    }

    /**
     * Sends the password as typed, unlike signIn, and fails setUp unless the server answers 1003.
     */
    private void createAccount(String user, String password) {
        ContentValues account = new ContentValues();
        account.put("Username", user);
        account.put("Password", password);
        AccountRequestManager.getInstance(context).request(null, account, 1);
        assertEquals("1003", account.getAsString("ResultCode"));
    }

    /** The user server's answer to signing in with the password as the screens send it. */
    private String signIn(String user, String password) {
        ContentValues values = new ContentValues();
        values.put("Username", user);
        values.put("Password", PasswordHasher.hash(password));
        AccountRequestManager.getInstance(context).request(null, values, 2);
        return values.getAsString("ResultCode");
    }

    /**
     * The settings store where the screens write the signed-in user and the hashed password.
     */
    private PreferenceStore store() {
        return AppContext.getInstance(context).settings;
    }

    /**
     * Polls for up to 20 seconds, sleeping 20 ms and then idling the main looper so that work
     * posted from other threads runs. The final call decides, so a condition met on the last pass
     * still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Null when there is no dialog, when it has been dismissed or when it has no message, so a
     * dismissed refusal no longer matches.
     */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    public void loginRowRefusesAWrongPasswordAndKeepsTheRightAccount() throws Exception {
        // Installed before the guide is built; the other two tests skip the guide and open
        // AccountAdminGuide directly.
        FakeContactsProvider.install();
        ContactGuide guide = Robolectric.buildActivity(ContactGuide.class).setup().get();
        guide.findViewById(R.id.background_fg1).performClick();
        Intent toAdmin = shadowOf(guide).getNextStartedActivity();
        assertEquals(AccountAdminGuide.class.getName(), toAdmin.getComponent().getClassName());
        ActivityController<AccountAdminGuide> admin =
                Robolectric.buildActivity(AccountAdminGuide.class, toAdmin).setup();
        // With no account kept yet the switch row is hidden; the end of this test expects it
        // visible once an account is signed in.
        assertEquals(View.GONE, admin.get().findViewById(R.id.aag_switch).getVisibility());
        admin.get().findViewById(R.id.aag_login).performClick();
        Intent toLogin = shadowOf(admin.get()).getNextStartedActivity();
        assertEquals(ContactAccountLogin.class.getName(), toLogin.getComponent().getClassName());

        final ContactAccountLogin login = Robolectric.buildActivity(ContactAccountLogin.class, toLogin)
                .setup().get();
        ((EditText) login.findViewById(R.id.email_account)).setText(ANN);
        ((EditText) login.findViewById(R.id.password_account)).setText("wrong-pw");
        login.findViewById(R.id.account_login).performClick();
        final String refused = context.getString(R.string.account_wrong_username_psw);
        // A wrong password must raise the refusal alert, keep the login screen open and leave all
        // three stores empty.
        await(() -> refused.equals(alertMessage()));
        assertFalse(login.isFinishing());
        assertTrue(TextUtils.isEmpty(CardUtils.loginAccount));
        assertTrue(TextUtils.isEmpty(store().getString(Keys.user)));
        assertTrue(TextUtils.isEmpty(store().getString(Keys.password)));

        ((EditText) login.findViewById(R.id.password_account)).setText(ANN_PW);
        login.findViewById(R.id.account_login).performClick();
        // The right password finishes the screen without starting another one. This contrasts with
        // the login opened from the contacts guide's backup row, which goes on to the backup
        // screen.
        await(() -> login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(ANN, CardUtils.loginAccount);
        assertEquals(ANN, store().getString(Keys.user));
        assertEquals(PasswordHasher.hash(ANN_PW), store().getString(Keys.password));
        // Pauses and resumes the guide so it can show the account kept while it was in the
        // background.
        admin.pause().resume();
        assertEquals(ANN, ((TextView) admin.get().findViewById(R.id.currentAccount)).getText().toString());
        assertEquals(View.VISIBLE, admin.get().findViewById(R.id.aag_switch).getVisibility());
    }

    @Test
    public void switchRowSignsInToAnotherAccount() throws Exception {
        // Stores the first account as if it had signed in, so the login screen is skipped.
        LoginRunnable.keepAccount(context, ANN, ANN_PW);
        ActivityController<AccountAdminGuide> admin = Robolectric.buildActivity(AccountAdminGuide.class).setup();
        assertEquals(ANN, ((TextView) admin.get().findViewById(R.id.currentAccount)).getText().toString());
        admin.get().findViewById(R.id.aag_switch).performClick();
        Intent toSwitch = shadowOf(admin.get()).getNextStartedActivity();
        assertEquals(ContactAccountSwitch.class.getName(), toSwitch.getComponent().getClassName());

        final ContactAccountSwitch screen = Robolectric.buildActivity(ContactAccountSwitch.class, toSwitch)
                .setup().get();
        // Its menu offers a new account instead.
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // onOptionsItemSelected must report the item handled and start ContactAccountCreate.
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_create_account)));
        assertEquals(ContactAccountCreate.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((EditText) screen.findViewById(R.id.aUserNameText)).setText(BOB);
        ((EditText) screen.findViewById(R.id.aPasswordText)).setText(BOB_PW);
        // Signing in as the second account must replace the first in all three places.
        screen.findViewById(R.id.aEnterBtn).performClick();
        await(() -> screen.isFinishing());
        assertEquals(BOB, CardUtils.loginAccount);
        assertEquals(BOB, store().getString(Keys.user));
        assertEquals(PasswordHasher.hash(BOB_PW), store().getString(Keys.password));
        admin.pause().resume();
        assertEquals(BOB, ((TextView) admin.get().findViewById(R.id.currentAccount)).getText().toString());
    }

    @Test
    public void changePasswordRowChangesThePasswordOnTheServer() throws Exception {
        LoginRunnable.keepAccount(context, ANN, ANN_PW);
        AccountAdminGuide admin = Robolectric.buildActivity(AccountAdminGuide.class).setup().get();
        admin.findViewById(R.id.aag_change_password).performClick();
        Intent toChange = shadowOf(admin).getNextStartedActivity();
        assertEquals(ContactAccountChange.class.getName(), toChange.getComponent().getClassName());

        final ContactAccountChange screen = Robolectric.buildActivity(ContactAccountChange.class, toChange)
                .setup().get();
        // The email field comes filled in from the kept account.
        assertEquals(ANN, ((EditText) screen.findViewById(R.id.email)).getText().toString());
        ((EditText) screen.findViewById(R.id.oldpassword)).setText(ANN_PW);
        ((EditText) screen.findViewById(R.id.newpassword)).setText("n3w-secret");
        ((EditText) screen.findViewById(R.id.confirmpassword)).setText("n3w-secret");
        screen.findViewById(R.id.submit).performClick();
        await(() -> screen.isFinishing());
        assertEquals(PasswordHasher.hash("n3w-secret"), store().getString(Keys.password));
        // After the change the old password no longer gets the answer the new one does: 2002
        // against 0.
        assertEquals("2002", signIn(ANN, ANN_PW));
        assertEquals("0", signIn(ANN, "n3w-secret"));
    }
}
