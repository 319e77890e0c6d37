package app.dialog;

/**
 * The progress of a rescan or a virus database update shown over the scan results.
 */
public class ScanProgressDialog {

    /** For the screen that shows the progress. */
    public interface Listener {
        void onScanComplete();

        void onScanCancelled();

        void onScanRestart();

        void onUpdateComplete();
    }
}
