/*
 * Parses WBXML push bodies with WapPushMessage and compares the extracted text and the rebuilt
 * link against exact strings. The cases are a service indication with text, a service loading
 * whose link uses the string table, and a truncated body that must be rejected. Inputs come either
 * from the wbxml helper or from a literal byte array.
 */
package com.jallaren.antivirus.antiharass.message;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WapPushMessageTest {

    /** WBXML bytes: ints as bytes, strings as an inline string (STR_I, text, 0). */
    static byte[] wbxml(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof Integer) {
                // OutputStream.write(int) keeps only the low 8 bits, so each integer part becomes
                // exactly one byte. Any part that is not an Integer is cast to String, and another
                // type would throw ClassCastException.
                out.write((Integer) part);
            } else {
                out.write(0x03);
                byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
                out.write(text, 0, text.length);
                out.write(0);
            }
        }
        return out.toByteArray();
    }

    /** An SI: href "http://" + "example" + ".com/" + "offer", si-id, then the text. */
    static final byte[] SERVICE_INDICATION = wbxml(0x02, 0x05, 0x6A, 0x00,
            0x45, 0xC6, 0x0C, "example", 0x85, "offer", 0x11, "id1", 0x01,
            "Win a prize", 0x01, 0x01);

    @Test
    public void serviceIndicationGivesItsTextAndFullLink() {
        WapPushMessage message = new WapPushMessage(SERVICE_INDICATION);
        assertEquals("Win a prize", message.getText());
        assertEquals("http://example.com/offer", message.getUrl());
    }

    @Test
    public void serviceLoadingHasALinkOnlyAndReadsTheStringTable() {
        // String table "spam\0"; href "http://www." + table[0] + ".net/".
        byte[] pdu = new byte[] {0x02, 0x06, 0x6A, 0x05, 's', 'p', 'a', 'm', 0x00,
                (byte) 0x85, 0x0A, (byte) 0x83, 0x00, (byte) 0x87, 0x01};
        WapPushMessage message = new WapPushMessage(pdu);
        // This message has no text, and getText returns an empty string rather than null.
        assertEquals("", message.getText());
        assertEquals("http://www.spam.net/", message.getUrl());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCutOffBodyIsRefused() {
        // Copies all but the last three bytes, so the body stops before its closing bytes. The
        // constructor must then throw IllegalArgumentException.
        byte[] cut = new byte[SERVICE_INDICATION.length - 3];
        System.arraycopy(SERVICE_INDICATION, 0, cut, 0, cut.length);
        new WapPushMessage(cut);
    }
}
