package callback;

/**
 * Told when a popup menu shown by util.PopupMenuHelper is dismissed.
 */
public interface DismissCallback {
    void onDismiss();
}
