/*
 * Checks that DateUtils.parseDate reverses formatDate to the second, and that it returns 0 for
 * empty, null or differently formatted text.
 */
package com.jallaren.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesWhatItFormatsToTheSecond() {
        Calendar c = Calendar.getInstance();
        // The milliseconds are zeroed because the formatted text keeps only whole seconds.
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), DateUtils.parseDate(DateUtils.formatDate(c)));
    }

    @Test
    public void emptyOrForeignTextParsesAsZero() {
        assertEquals(0L, DateUtils.parseDate(""));
        assertEquals(0L, DateUtils.parseDate(null));
        assertEquals(0L, DateUtils.parseDate("05/03/2024"));
    }
}
