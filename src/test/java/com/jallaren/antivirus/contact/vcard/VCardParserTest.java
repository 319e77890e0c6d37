/*
 * Checks VCardParser through an EntryHandler that collects each ContactStruct into entries. One
 * test covers vCard 2.1 input with quoted-printable text, bare type names, a group prefix and a
 * folded line. Another covers 3.0 unescaping and dropping an entry with nothing to restore. The
 * last shows that cancel() called from the handler stops parsing after the current entry, and that
 * countEntries counts all entries on its own.
 */
package com.jallaren.antivirus.contact.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VCardParserTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<ContactStruct> entries = new ArrayList<ContactStruct>();

    private VCardParser parserCollecting() {
        VCardParser parser = new VCardParser();
        parser.addHandler(new EntryHandler() {
            public void onParsingStart() {
            }

            public void onEntryCreated(ContactStruct contact) {
                entries.add(contact);
            }

            public void onParsingEnd() {
            }
        });
        return parser;
    }

    private static ByteArrayInputStream text(String vcf) {
        return new ByteArrayInputStream(vcf.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsVCard21FromOtherAddressBooks() throws Exception {
        // Quoted-printable UTF-8 with a soft line break, bare types, a group and a folded line.
        String vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:=E5=BC=A0;=E4=B8=\r\n=89;;;\r\n"
                + "item1.TEL;CELL;PREF:13800\r\n 138000\r\n"
                + "TEL;WORK;FAX:0101\r\nTEL;TYPE=X-Boat:0102\r\nEND:VCARD\r\n";

        // After the soft line break joins the encoded name, the assertion expects the display name
        // as given name, a space, then family name. The folded TEL line loses its leading space
        // when unfolded, giving "13800138000". The item1 group prefix does not hide the phone.
        parserCollecting().parse(text(vcf));

        assertEquals(1, entries.size());
        ContactStruct contact = entries.get(0);
        assertEquals("三 张", contact.getDisplayName());
        List<ContactStruct.PhoneData> phones = contact.getPhoneList();
        assertEquals(3, phones.size());
        assertEquals(Phone.TYPE_MOBILE, phones.get(0).type);
        assertEquals("13800138000", phones.get(0).number);
        // WORK plus FAX maps to TYPE_FAX_WORK. The X-Boat type becomes TYPE_CUSTOM with label
        // "Boat", without the X- prefix.
        assertEquals(Phone.TYPE_FAX_WORK, phones.get(1).type);
        assertEquals(Phone.TYPE_CUSTOM, phones.get(2).type);
        assertEquals("Boat", phones.get(2).label);
    }

    @Test
    public void unescapesValuesAndSkipsEmptyEntries() throws Exception {
        // The lines end in LF only. The second card has only a NOTE, so it produces no entry.
        String vcf = "BEGIN:VCARD\nVERSION:3.0\nFN:Doe\\, John\\; \\\\Jr\\nII\n"
                + "TEL;TYPE=VOICE:1\\;2\nEND:VCARD\n"
                + "BEGIN:VCARD\nVERSION:3.0\nNOTE:nothing to restore\nEND:VCARD\n";

        parserCollecting().parse(text(vcf));

        assertEquals(1, entries.size());
        assertEquals("Doe, John; \\Jr\nII", entries.get(0).getDisplayName());
        assertEquals("1;2", entries.get(0).getPhoneList().get(0).number);
        // TYPE=VOICE sets no label.
        assertNull(entries.get(0).getPhoneList().get(0).label);
    }

    @Test
    public void cancelStopsBeforeTheNextEntry() throws Exception {
        final VCardParser parser = new VCardParser();
        parser.addHandler(new EntryHandler() {
            public void onParsingStart() {
            }

            public void onEntryCreated(ContactStruct contact) {
                entries.add(contact);
                // Cancelling from inside the callback makes parse return false, so only the first
                // of the three cards is collected.
                parser.cancel();
            }

            public void onParsingEnd() {
            }
        });
        String one = "BEGIN:VCARD\nFN:A\nEND:VCARD\n";

        assertFalse(parser.parse(text(one + one + one)));
        assertEquals(1, entries.size());
        // countEntries reads a fresh stream and counts all three cards, unaffected by the earlier
        // cancel.
        assertEquals(3, VCardParser.countEntries(text(one + one + one)));
    }
}
