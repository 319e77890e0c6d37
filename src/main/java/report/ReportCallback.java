package report;

/**
 * Marks what takes part in the virus-database update of a scan screen (the updater).
 */
public interface ReportCallback {
}
