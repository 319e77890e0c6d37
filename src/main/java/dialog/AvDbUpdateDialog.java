package dialog;

/**
 * The virus database update as a screen follows it: the screen refreshes its views as the update
 * starts, moves on, ends with a result, and when its news panel must be shown again.
 */
public class AvDbUpdateDialog {

    public interface Listener {
        void refreshOnStart();

        void refreshOnUpdate();

        void refreshOnResult();

        void refreshNewsPanel();
    }
}
