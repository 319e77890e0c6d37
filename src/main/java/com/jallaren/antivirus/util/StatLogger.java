package com.jallaren.antivirus.util;

import android.content.Context;

/**
 * The numbered-event reporter under the names the older home screens use; every report goes
 * through {@link EventReporter}.
 */
public abstract class StatLogger {

    public static void log(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }

    public static void logEvent(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }

    public static void logSettings(Context context, String code, String... values) {
        EventReporter.report(context, code, values);
    }
}
