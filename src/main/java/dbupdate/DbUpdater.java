package dbupdate;

/**
 * The steps of a virus-database update that a scan screen follows.
 */
public class DbUpdater {

    /** Told as an update starts, progresses, checks the version and finishes. */
    public interface Listener {
        void onDbUpdateStart();

        void onDbUpdateProgress();

        void onDbUpdateCheck();

        void onDbUpdateFinish();
    }
}
