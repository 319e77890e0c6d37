/*
 * Stand-in for the Boku carrier-billing SDK's log settings, which can't be had: whether the panel logs its debug lines.
 */
package log;

public class LogEntry {
    final boolean debug;

    public LogEntry(boolean debug) {
        this.debug = debug;
    }
}
