/*
 * Puts two vCard files in the card's contacts folder and starts the card restore screen as the
 * contacts main screen does. It confirms the prompt and steps the main looper just until the
 * restore task exists. The task then adds contacts on its own thread. The test polls the fake
 * provider until its display names match the newer file's two cards, which also shows that the
 * older file's card was not restored.
 */
package com.jallaren.antivirus.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import com.jallaren.antivirus.contact.vcard.FakeContactsProvider;
import com.jallaren.antivirus.util.StoreSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardRestoreDoingTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // Marked mounted because the backups are read from external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
    }

    private List<String> contactNames() {
        List<String> names = new ArrayList<String>();
        // Every contact row, with no projection, selection or ordering; names come out in the
        // provider's order, which the string comparison in the test relies on.
        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                null, null, null);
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
    public void confirmingThePromptRestoresTheNewestBackupOnTheCard() throws Exception {
        FakeContactsProvider.install();
        File folder = new File(Environment.getExternalStorageDirectory(), "jallaren/contacts");
        folder.mkdirs();
        // The older file holds one card under a different name; that name would appear if this
        // file were the one restored.
        File older = new File(folder, "contacts_20200101_000000.vcf");
        Files.write(older.toPath(), "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Old\r\nEND:VCARD\r\n"
                .getBytes(StandardCharsets.UTF_8));
        // Its modification time is set close to the epoch and its name sorts first, so it is the
        // older file both by name and by time.
        older.setLastModified(1000L);
        Files.write(new File(folder, "contacts_20240101_000000.vcf").toPath(),
                ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:555 0100\r\n"
                        + "END:VCARD\r\nBEGIN:VCARD\r\nVERSION:3.0\r\nFN:Bob\r\nTEL;TYPE=HOME:0200\r\n"
                        + "END:VCARD\r\n").getBytes(StandardCharsets.UTF_8));

        // As the contacts main screen starts it.
        CardRestoreDoing.restoreRequested = true;
        Intent intent = new Intent(context, CardRestoreDoing.class)
                .putExtra("contact_dialog_style", true);
        CardRestoreDoing activity = Robolectric.buildActivity(CardRestoreDoing.class, intent).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the screen until its task has started, and no further: the task's own messages
        // are left queued.
        for (int i = 0; i < 20 && activity.restoreTask == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // The restore runs on its own thread, which names each contact after adding it.
        for (int i = 0; i < 500 && !contactNames().toString().equals("[Ann Lee, Bob]"); i++) {
            Thread.sleep(10);
        }
        assertEquals("[Ann Lee, Bob]", contactNames().toString());
    }
}
