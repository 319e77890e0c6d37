package app.archive;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Crc16Test {

    @Test
    public void matchesTheCcittZeroInitCheckValues() {
        // Polynomial 0x1021, initial 0: "123456789" gives 0x31C3.
        assertEquals((short) 0x31C3, Crc16.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals(0, Crc16.crc16(new byte[0]));
    }

    @Test
    public void negativeBytesIndexTheTableUnsignedAndHighResultsComeBackNegative() {
        // 0xFF selects the last table entry, 0x1EF0; a sign-extended index would throw.
        assertEquals((short) 0x1EF0, Crc16.crc16(new byte[] {(byte) 0xFF}));
        // 0x80 selects entry 128, 0x9188, which does not fit a positive short.
        assertEquals((short) 0x9188, Crc16.crc16(new byte[] {(byte) 0x80}));
    }
}
