package com.jallaren.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import timeformat.DateFormats;

/**
 * Check and tracking times as stored text (see {@link DateFormats}) and back.
 */
public abstract class DateUtils {

    public static String formatDate(Calendar calendar) {
        return DateFormats.formatDate(calendar);
    }

    public static String format(Calendar calendar) {
        return DateFormats.formatDate(calendar);
    }

    /** Epoch milliseconds of a stored time, or 0 when the text is empty or not in that form. */
    public static long parseDate(String text) {
        if (text == null || text.length() == 0) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(DateFormats.PATTERN, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Calendar days from the day of time to today (see {@link DateFormats#getDayGap}). */
    public static long daysFromNow(long time) {
        return DateFormats.getDayGap(time);
    }
}
