/*
 * Runs the card backup screen as the contacts main screen starts it, with two contacts in a fake
 * provider and external storage marked mounted. The test confirms the prompt and steps the main
 * looper only until the backup task exists. It then polls the vCard file that the task writes on
 * its own thread. The file is checked for each contact's name and phone lines and for exactly two
 * cards.
 */
package com.jallaren.antivirus.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jallaren.antivirus.R;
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

@RunWith(RobolectricTestRunner.class)
public class CardBackupDoingTest {

    @Before
    public void setUp() throws Exception {
        StoreSingletons.reset();
        // Marked mounted so the card counts as usable; the opening prompt is expected to be the
        // backup question.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The export runs on its own thread; waits until it has written count contacts. */
    private static String waitForBackup(File file, int count) throws Exception {
        // Stays empty if the file never appears and otherwise holds the last text read, so a
        // timed-out wait still returns what was written, for the assertion message.
        String vcf = "";
        // At most 500 tries 10 ms apart, about five seconds in all.
        for (int i = 0; i < 500; i++) {
            if (file.isFile()) {
                vcf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                // The -1 limit keeps trailing empty pieces, so n markers always give n plus 1
                // pieces. For example, two cards each ending in END:VCARD and CRLF split into 3
                // pieces, which counts as 2.
                if (vcf.split("END:VCARD", -1).length - 1 == count) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        return vcf;
    }

    @Test
    public void confirmingThePromptWritesTheContactsToTheCard() throws Exception {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        // As the contacts main screen starts it.
        CardBackupDoing.restoreRequested = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardBackupDoing.class)
                .putExtra("contact_dialog_style", true);
        CardBackupDoing activity = Robolectric.buildActivity(CardBackupDoing.class, intent).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The opening question asks for the backup; the no-card note is for a card that can't be used.
        assertEquals(activity.getString(R.string.contacts_card_backupTip), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the screen until its task has started, and no further: the task's own messages
        // are left queued.
        for (int i = 0; i < 20 && activity.backupTask == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        File folder = new File(Environment.getExternalStorageDirectory(), "jallaren/contacts");
        String vcf = waitForBackup(new File(folder, "contacts_backup.tmp"), 2);
        // vCard lines end in CRLF; a mobile number is expected with TYPE=CELL and a home number
        // with TYPE=HOME.
        assertTrue(vcf, vcf.contains("FN:Ann Lee\r\nTEL;TYPE=CELL:555 0100\r\n"));
        assertTrue(vcf, vcf.contains("FN:Bob\r\nTEL;TYPE=HOME:0200\r\n"));
        // Counts card starts the same way waitForBackup counts card ends, so an extra or repeated
        // card fails.
        assertEquals(2, vcf.split("BEGIN:VCARD", -1).length - 1);
    }
}
