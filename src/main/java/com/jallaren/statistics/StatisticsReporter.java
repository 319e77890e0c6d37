package com.jallaren.statistics;

import android.content.Context;

import com.jallaren.antivirus.util.EventReporter;

/**
 * Usage statistics by number (5 the vault introduction, 9 a declined software update, ...), handed
 * on as events of {@link EventReporter}.
 */
public abstract class StatisticsReporter {

    /** Code of the statistics events; the value is the statistic's number. */
    static final String CODE = "statistics";

    public static void report(Context context, int type) {
        EventReporter.report(context, CODE, String.valueOf(type));
    }

    /**
     * Called as the service exits. Every statistic is handed on when it is reported, so there is
     * nothing left to send.
     */
    public static void report(Context context) {
    }
}
