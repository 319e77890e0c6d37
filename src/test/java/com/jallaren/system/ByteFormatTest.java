/*
 * Checks ByteFormat's two styles. format gives a short form in steps of 1024 with unit letters and
 * trimmed decimals, while formatBytes always gives two decimals and a spaced unit.
 */
package com.jallaren.system;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteFormatTest {

    @Test
    public void countsIn1024StepsShortAndLong() {
        assertEquals("0B", ByteFormat.format(-5));
        assertEquals("1023B", ByteFormat.format(1023));
        assertEquals("1K", ByteFormat.format(1024));
        assertEquals("1.5K", ByteFormat.format(1536));
        assertEquals("20M", ByteFormat.format(20L * 1024 * 1024));
        // 1342177280 is 1.25 times 1024 cubed.
        assertEquals("1.25G", ByteFormat.format(1342177280L));
        assertEquals("1023 B", ByteFormat.formatBytes(1023));
        assertEquals("1.50 KB", ByteFormat.formatBytes(1536));
        // GB is the largest unit used here, so 2048 GB stays in GB.
        assertEquals("2048.00 GB", ByteFormat.formatBytes(2048L * 1024 * 1024 * 1024));
    }
}
