/*
 * Checks VCardComposer's export against FakeContactsProvider. One test expects exact vCard 3.0
 * text with CRLF line ends. Others cover escaping of special characters and the empty address
 * book, where init fails with a message. The last does a round trip: export, clear the provider,
 * parse the file with VCardParser, push each contact back, and export again to identical text.
 */
package com.jallaren.antivirus.contact.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VCardComposerTest {
    private Context context;
    private FakeContactsProvider contacts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh provider is installed for each test, so no rows carry over between tests.
        contacts = FakeContactsProvider.install();
    }

    /**
     * Runs one full export into the file. init must succeed (its error reason is the assertion
     * message), then createOneEntry runs until isAfterLast, and the number of entries written must
     * equal getCount. terminate runs before the file is read back as UTF-8.
     */
    private String backup(File file) throws Exception {
        VCardComposer composer = new VCardComposer(context, "default", true);
        // HandlerForOutputStream is an inner class of VCardComposer, so it is created through the
        // composer instance.
        composer.addHandler(composer.new HandlerForOutputStream(new FileOutputStream(file)));
        assertTrue(composer.getErrorReason(), composer.init());
        int entries = 0;
        while (!composer.isAfterLast()) {
            assertTrue(composer.createOneEntry());
            entries++;
        }
        assertEquals(composer.getCount(), entries);
        composer.terminate();
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backupWritesEveryContactWithItsNumbers() throws Exception {
        long ann = contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "+1 555 0100");
        contacts.addPhone(ann, Phone.TYPE_WORK, "555-0199", null);
        contacts.addContact("Bob", "Bob", null, Phone.TYPE_HOME, "0200");

        String vcf = backup(File.createTempFile("backup", ".vcf"));

        // Contacts appear in provider order, and each phone keeps its insertion order. N is
        // family;given;;;, so Bob, with no family name, gives "N:;Bob;;;". The mobile, work and
        // home types become CELL, WORK and HOME.
        assertEquals("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\n"
                + "TEL;TYPE=CELL:+1 555 0100\r\nTEL;TYPE=WORK:555-0199\r\nEND:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:3.0\r\nN:;Bob;;;\r\nFN:Bob\r\n"
                + "TEL;TYPE=HOME:0200\r\nEND:VCARD\r\n", vcf);
    }

    @Test
    public void specialCharactersAreEscaped() throws Exception {
        // The name holds a comma, a semicolon, a backslash and a newline. Each is written with a
        // backslash escape, and the newline becomes \n. TYPE_OTHER is written as VOICE.
        contacts.addContact("Doe, John; \\Jr\nII", "John", "Doe", Phone.TYPE_OTHER, "1;2");

        String vcf = backup(File.createTempFile("backup", ".vcf"));

        assertTrue(vcf, vcf.contains("FN:Doe\\, John\\; \\\\Jr\\nII\r\n"));
        assertTrue(vcf, vcf.contains("TEL;TYPE=VOICE:1\\;2\r\n"));
    }

    @Test
    public void emptyAddressBookHasNothingToExport() throws Exception {
        VCardComposer composer = new VCardComposer(context, "default", true);
        composer.addHandler(composer.new HandlerForOutputStream(new ByteArrayOutputStream()));

        // With no contact rows, init returns false, getCount stays 0, and terminate is still
        // called.
        assertFalse(composer.init());
        assertEquals("There is no exportable contact.", composer.getErrorReason());
        assertEquals(0, composer.getCount());
        composer.terminate();
    }

    @Test
    public void restoredBackupReadsBackTheSame() throws Exception {
        long ann = contacts.addContact("Ann Lee", "Ann", "Lee", Phone.TYPE_MOBILE, "555 0100");
        // A custom type with a label, a home fax, and a name with a comma, quotes and a non-ASCII
        // letter are added, so that each must survive the round trip.
        contacts.addPhone(ann, Phone.TYPE_CUSTOM, "555 0101", "Boat");
        contacts.addContact("Zoë, \"Z\"", "Zoë", null, Phone.TYPE_FAX_HOME, "0300");
        File file = File.createTempFile("backup", ".vcf");
        String before = backup(file);

        // After clear, restored rows get new ids from AUTOINCREMENT, so the comparison below
        // depends only on content and order.
        contacts.clear();
        VCardParser parser = new VCardParser();
        // A one-element array lets the anonymous handler update the count.
        final int[] restored = {0};
        parser.addHandler(new EntryHandler() {
            public void onParsingStart() {
            }

            public void onEntryCreated(ContactStruct contact) {
                try {
                    contact.pushIntoContentResolver(context.getContentResolver());
                    restored[0]++;
                } catch (Exception e) {
                    // onEntryCreated declares no checked exceptions, so a failing push is rethrown
                    // as an AssertionError to fail the test.
                    throw new AssertionError(e);
                }
            }

            public void onParsingEnd() {
            }
        });
        FileInputStream in = new FileInputStream(file);
        assertTrue(parser.parse(in));
        in.close();

        assertEquals(2, restored[0]);
        // The second export must match the first exactly.
        assertEquals(before, backup(File.createTempFile("again", ".vcf")));
    }
}
