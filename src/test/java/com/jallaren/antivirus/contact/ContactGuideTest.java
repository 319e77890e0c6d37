/*
 * Takes the contacts guide's server rows end to end. setUp clears static login state and the
 * cached client singletons, starts the user server, points the contacts client at it with a system
 * property and creates the account there. The backup test follows the row to the login screen,
 * signs in and lets login start the server backup screen. It then waits until the server holds the
 * account's backup and the network preference has changed. The restore test uploads a backup
 * directly through BackupClient, keeps the account, runs the restore row and waits for both
 * contacts to appear in the fake provider.
 */
package com.jallaren.antivirus.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.account.UserServerFixture;
import com.jallaren.antivirus.base.Keys;
import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.core.AppContext;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.net.backup.BackupClient;
import com.jallaren.antivirus.net.contactservice.ContactService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;
import com.jallaren.antivirus.net.task.NetworkTask;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The old contacts guide's server jobs against the contacts server stand-in: with no account yet,
 * the backup row goes through the login screen before the contacts go up; signed in, the restore
 * row brings the account's backup back into the phone's contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class ContactGuideTest {
    private static final String USER = "ann@example.com";
    private static final String PASSWORD = "s3cret-pw";

    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        CardUtils.loginAccount = "";
        ContactGuide.loginPending = false;
        ContactGuide.restorePending = false;
        // The clients keep the context they were first made with; each test has a new one.
        for (Class<?> type : new Class<?>[] {ContactService.class, BackupClient.class,
                NetworkTask.class}) {
            // Clears every field whose type is its own class. Field.set with a null receiver works
            // only for static fields, so this assumes each such field is static.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        server = UserServerFixture.start();
        // Set for each test because tearDown clears it after stopping the server.
        System.setProperty(ServerSettings.CONTACT_SERVER, server.getContactServerUrl());
        ContentValues account = new ContentValues();
        account.put("Username", USER);
        account.put("Password", PASSWORD);
        // Request type 1 with the plain password; setUp fails unless the server answers 1003.
        AccountRequestManager.getInstance(RuntimeEnvironment.getApplication()).request(null, account, 1);
        assertEquals("1003", account.getAsString("ResultCode"));
    }

    @After
    public void tearDown() {
        UserServerFixture.stop(server);
        System.clearProperty(ServerSettings.CONTACT_SERVER);
    }

    /** Runs the main looper until the work on other threads has done what is waited for. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 20 seconds of 20 ms sleeps, each followed by idling the main looper so that
        // results posted from other threads are handled.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void backupRowSignsInThenBacksUpToTheServer() throws Exception {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        ContactGuide guide = Robolectric.buildActivity(ContactGuide.class).setup().get();
        guide.findViewById(R.id.background_fg4).performClick();
        Intent toLogin = shadowOf(guide).getNextStartedActivity();
        assertEquals(ContactAccountLogin.class.getName(), toLogin.getComponent().getClassName());
        // With no account kept, the backup row opens login with session set to 1; after signing
        // in, login starts ServerBackupDoing below.
        assertEquals(1, toLogin.getIntExtra("session", 0));

        final ContactAccountLogin login = Robolectric.buildActivity(ContactAccountLogin.class, toLogin)
                .setup().get();
        ((EditText) login.findViewById(R.id.email_account)).setText(USER);
        ((EditText) login.findViewById(R.id.password_account)).setText(PASSWORD);
        login.findViewById(R.id.account_login).performClick();
        await(() -> login.isFinishing());
        assertEquals(USER, CardUtils.loginAccount);
        // Login, not the guide, starts the backup screen once it has signed in.
        Intent toBackup = shadowOf(login).getNextStartedActivity();
        assertEquals(ServerBackupDoing.class.getName(), toBackup.getComponent().getClassName());

        Robolectric.buildActivity(ServerBackupDoing.class, toBackup).setup();
        // Both must hold: the server has stored a backup for the user, and the app's
        // contacts_network preference reads 2.
        await(() -> server.getBackup(USER) != null
                && "2".equals(AppContext.getInstance(RuntimeEnvironment.getApplication()).prefs
                        .getString(Keys.contacts_network)));
        String vcf = new String(server.getBackup(USER), StandardCharsets.UTF_8);
        assertTrue(vcf, vcf.contains("FN:Ann Lee"));
        assertTrue(vcf, vcf.contains("FN:Bob"));
        // The backup time must be recorded as well.
        assertNotNull(AppContext.getInstance(RuntimeEnvironment.getApplication()).prefs
                .getString(Keys.contacts_backup_time));
    }

    private static List<String> contactNames() {
        List<String> names = new ArrayList<String>();
        // Queries every contact row in the fake provider and gathers the display names in the
        // provider's order.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("display_name")));
            }
        } finally {
            c.close();
        }
        return names;
    }

    @Test
    public void restoreRowBringsTheServerBackupBack() throws Exception {
        FakeContactsProvider.install();
        // The account's backup on the server, and the account as the login screen keeps it.
        File upload = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up.vcf");
        Files.write(upload.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\n"
                + "TEL;TYPE=CELL:555 0100\r\nEND:VCARD\r\nBEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob\r\n"
                + "END:VCARD\r\n").getBytes(StandardCharsets.UTF_8));
        // With the account kept, the restore row is expected to open ServerRestoreDoing directly
        // rather than the login screen.
        LoginRunnable.keepAccount(RuntimeEnvironment.getApplication(), USER, PASSWORD);
        ContentValues values = new ContentValues();
        values.put("ContentType", "AV_VCARD");
        values.put("Username", USER);
        // Takes the password from what keepAccount stored rather than the plain one.
        values.put("Password", AppContext.getInstance(RuntimeEnvironment.getApplication()).prefs
                .getString(Keys.password));
        values.put("UploadFileName", upload.getPath());
        // Uploads the file straight to the server with request 901; the test needs 10 back before
        // any screen runs.
        assertEquals(10, BackupClient.getInstance(RuntimeEnvironment.getApplication())
                .request(null, values, 901));

        ContactGuide guide = Robolectric.buildActivity(ContactGuide.class).setup().get();
        guide.findViewById(R.id.background_fg3).performClick();
        Intent toRestore = shadowOf(guide).getNextStartedActivity();
        assertEquals(ServerRestoreDoing.class.getName(), toRestore.getComponent().getClassName());
        Robolectric.buildActivity(ServerRestoreDoing.class, toRestore).setup();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the question starts the restore, whose contacts arrive while await idles the
        // looper.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits for a count of two, then checks the names and their order.
        await(() -> contactNames().size() == 2);
        assertEquals("[Ann Lee, Bob]", contactNames().toString());
    }
}
