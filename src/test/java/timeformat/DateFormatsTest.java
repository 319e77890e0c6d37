/*
 * Tests of DateFormats. Both formatters should give zero-padded yyyy-MM-dd HH:mm:ss. getDayGap
 * should count calendar days from now: positive for the past, negative for the future.
 */
package timeformat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateFormatsTest {

    @Test
    public void formatsAsSortableDateAndTime() {
        Calendar c = Calendar.getInstance();
        // Months are zero-based, hence the constant. The single-digit values 3, 5, 7, 8 and 9
        // check the zero padding.
        c.set(2024, Calendar.MARCH, 5, 7, 8, 9);
        assertEquals("2024-03-05 07:08:09", DateFormats.formatDate(c));
        assertEquals("2024-03-05 07:08:09", DateFormats.formatCalendar(c));
    }

    @Test
    public void dayGapCountsCalendarDaysNotHours() {
        Calendar c = Calendar.getInstance();
        assertEquals(0, DateFormats.getDayGap(c.getTimeInMillis()));

        // Any time yesterday is one day back, even the last minute of it.
        c.add(Calendar.DAY_OF_YEAR, -1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        assertEquals(1, DateFormats.getDayGap(c.getTimeInMillis()));

        // Three days ahead gives -3, so the sign shows the direction.
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DAY_OF_YEAR, 3);
        assertEquals(-3, DateFormats.getDayGap(ahead.getTimeInMillis()));
    }
}
