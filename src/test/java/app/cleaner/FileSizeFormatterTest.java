/*
 * Checks how FileSizeFormatter turns a byte count into short text. Units step at powers of 1024,
 * whole multiples lose their decimals, and a negative size keeps its sign.
 */
package app.cleaner;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FileSizeFormatterTest {
    private Locale saved;

    @Before
    public void setUp() {
        // The default locale is pinned to US and restored afterwards, since the decimal separator
        // in outputs like "1.5KB" follows it.
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void unitsStepAtPowersOf1024() {
        assertEquals("1023B", FileSizeFormatter.formatSize(1023));
        assertEquals("1KB", FileSizeFormatter.formatSize(1024));
        assertEquals("1MB", FileSizeFormatter.formatSize(1024L * 1024));
        assertEquals("1GB", FileSizeFormatter.formatSize(1024L * 1024 * 1024));
        assertEquals("2TB", FileSizeFormatter.formatSize(2L * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void exactMultiplesDropDecimalsOthersKeepOneForKbAndTwoAbove() {
        assertEquals("1.5KB", FileSizeFormatter.formatSize(1536));
        // 1500000 / 1048576 is about 1.4305, which rounds to 1.43.
        assertEquals("1.43MB", FileSizeFormatter.formatSize(1500000));
        // 1536 MiB is 1.5 GiB, and above KB two decimals are kept, so the text is "1.50GB" and not
        // "1.5GB".
        assertEquals("1.50GB", FileSizeFormatter.formatSize(1024L * 1024 * 1536));
    }

    @Test
    public void negativeSizesKeepTheirSign() {
        assertEquals("-2KB", FileSizeFormatter.formatSize(-2048));
    }
}
