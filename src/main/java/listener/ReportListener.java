package listener;

/**
 * The check-up item the report manager keeps as its listener (the database update item).
 */
public interface ReportListener {
}
