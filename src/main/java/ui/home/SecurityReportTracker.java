package ui.home;

/**
 * Whether the home screen's security report is open with its check-up still running. While it is,
 * MainHomeFragment swallows the back key; once the check-up finishes (or is cancelled) or the
 * report closes, back goes on to the report fragment and the rest of the screen.
 */
public abstract class SecurityReportTracker {
    private static volatile boolean reportShowing;

    public static boolean isReportShowing() {
        return reportShowing;
    }

    public static void onReportShown() {
        reportShowing = true;
    }

    public static void onReportHidden() {
        reportShowing = false;
    }

    /** The check-up has finished or was cancelled. */
    public static void finish() {
        reportShowing = false;
    }
}
