/*
 * Stand-in for the Boku carrier-billing SDK's log, which can't be had: hands on to android.util.Log; debug lines only when
 * the transaction asked for them.
 */
package log;

import android.util.Log;

public class AppLog {
    private static volatile LogEntry entry = new LogEntry(false);

    public static void setLogEntry(LogEntry logEntry) {
        entry = logEntry;
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        if (entry.debug) {
            Log.d(tag, message);
        }
    }
}
