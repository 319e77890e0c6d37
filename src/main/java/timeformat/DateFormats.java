package timeformat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The one date-time text form the app stores, "yyyy-MM-dd HH:mm:ss" in the default time zone (text
 * order is time order, and the date is the part before the space), and day gaps.
 */
public abstract class DateFormats {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatDate(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    public static String formatCalendar(Calendar calendar) {
        return formatDate(calendar);
    }

    public static String formatNow() {
        return formatDate(Calendar.getInstance());
    }

    public static String currentDate() {
        return formatNow();
    }

    /**
     * Calendar days from the day of time to today: 0 the same day, 1 for any time yesterday,
     * negative for a day still to come.
     */
    public static long getDayGap(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return Math.round((startOfDay(Calendar.getInstance()) - startOfDay(then)) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
