/*
 * Runs ContactMainActivity under Robolectric and checks three things: the contact count it shows,
 * its overflow menu, and a full cloud backup. The count is checked with and without the
 * READ_CONTACTS permission. The menu's third entry must open ContactSettingActivity. The backup
 * runs against a local server fixture and must end in a ConfirmDialog with the first-backup title.
 * Contacts come from FakeContactsProvider, and StoreSingletons.reset() runs before each test.
 */
package com.jallaren.antivirus.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.account.UserServerFixture;
import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.net.ShadowSaxXml;
import com.jallaren.antivirus.net.account.AccountRequestManager;
import com.jallaren.antivirus.net.contactservice.ContactService;
import com.jallaren.antivirus.net.contactservice.ServerSettings;
import com.jallaren.antivirus.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.NQSPFManager.EnumAccount;
import com.jallaren.antivirus.util.StoreSingletons;
import com.jallaren.crypto.EncryptUtil;
import com.jallaren.server.VendorServer;
import com.melrelix.antivirus20.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The ShadowSaxXml shadow applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSaxXml.class)
public class ContactMainActivityTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
    }

    @Test
    public void showsThePhonesContactCountOnlyWithReadPermission() {
        // Both contacts are in the provider before either activity is built, so only the
        // permission differs between the two checks below.
        FakeContactsProvider contacts = FakeContactsProvider.install();
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        // No permission has been granted yet, so the count reads " 0" even though the provider
        // holds two contacts. The leading space is part of the shown text.
        ContactMainActivity denied = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
        assertEquals(" 0", ((TextView) denied.findViewById(R.id.contacts_number)).getText().toString());

        // The first activity is left as it was. A new activity is built after the grant and shows
        // both contacts as " 2".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactMainActivity activity = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
        assertEquals(" 2", ((TextView) activity.findViewById(R.id.contacts_number)).getText().toString());
    }

    @Test
    public void overflowMenuListsItsThreeEntriesAndTheSettingsEntryOpensContactSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactMainActivity activity = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
        // Clicking the overflow icon opens a popup window, and its list is then looked up through
        // the application shadow.
        activity.findViewById(R.id.ic_action_overflow).performClick();

        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        String[] entries = app.getResources().getStringArray(R.array.contactmain_activity_menu);
        assertEquals(3, menu.getCount());
        // Position 2 is the third and last row. Its view is cast straight to TextView, so the row
        // layout must be a bare TextView for this to pass.
        View row = menu.getAdapter().getView(2, null, menu);
        assertEquals(entries[2], ((TextView) row).getText().toString());
        // Position 2 is passed as both the position and the id.
        menu.performItemClick(row, 2, 2);

        // getNextStartedActivity returns the intent that the menu click tried to start, since
        // Robolectric records it rather than launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cloudBackupsFirstSuccessDialogDoesNotSayTheServerFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets every static field of type ContactService to null, so no instance held from an
        // earlier test is reused with a different server address.
        for (Field field : ContactService.class.getDeclaredFields()) {
            if (field.getType() == ContactService.class) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // The property is cleared in the finally block so later tests do not see this fixture's
        // URL.
        VendorServer server = UserServerFixture.start();
        System.setProperty(ServerSettings.CONTACT_SERVER, server.getContactServerUrl());
        try {
            ContentValues account = new ContentValues();
            account.put("Username", "ann@example.com");
            account.put("Password", "s3cret-pw");
            // The account is first sent to the fixture server through AccountRequestManager, so
            // the server knows the user before any backup is made.
            AccountRequestManager.getInstance(app).request(null, account, 1);
            // Signed in, as the sign-in screen leaves the account.
            NQSPFManager.getInstance(app).accountPrefs.putString(EnumAccount.account_name, "ann@example.com");
            NQSPFManager.getInstance(app).accountPrefs.putString(EnumAccount.username, "ann@example.com");
            // The username is stored as plain text, but the password is stored in the form
            // EncryptUtil.encrypt produces.
            NQSPFManager.getInstance(app).accountPrefs.putString(EnumAccount.password,
                    EncryptUtil.encrypt("s3cret-pw"));
            FakeContactsProvider.install().addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
            shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

            ContactMainActivity main = Robolectric.buildActivity(ContactMainActivity.class).setup().get();
            // Tapping the backup layout only records an intent for ServerBackupDoing. The next
            // line builds that activity from the recorded intent so the backup actually runs.
            main.findViewById(R.id.contact_backup_layout).performClick();
            Robolectric.buildActivity(ServerBackupDoing.class, shadowOf(main).getNextStartedActivity()).setup();
            // The loop polls for up to 20 seconds. Every 20 ms it idles the main looper so work
            // posted back from the backup can run, and it stops once the newest dialog is a
            // ConfirmDialog. If time runs out, the assertions below fail.
            long end = System.currentTimeMillis() + 20000;
            while (!(ShadowDialog.getLatestDialog() instanceof ConfirmDialog) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            Dialog done = ShadowDialog.getLatestDialog();
            // The fixture server must now hold a backup stored under the account name.
            assertTrue(server.getBackup("ann@example.com") != null);
            String title = ((TextView) done.findViewById(R.id.title_text)).getText().toString();
            // The dialog's title must be the first-backup title.
            assertEquals(app.getString(R.string.first_backup_title), title);
        } finally {
            UserServerFixture.stop(server);
            System.clearProperty(ServerSettings.CONTACT_SERVER);
        }
    }
}
