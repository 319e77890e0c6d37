package app.dialog;

import android.content.Context;

/**
 * The app's spinning wait dialog with a message; the framework's ProgressDialog does the work.
 */
@SuppressWarnings("deprecation")
public class ProgressDialog extends android.app.ProgressDialog {

    /**
     * For a screen that follows the dialog's dismissal.
     */
    public interface Listener {
        void onDismissed();

        /** The user cancelled the dialog. */
        void onDialogCancelled();

        /** The request the dialog waited for was cancelled. */
        void onResponseCancelled();

        /** A choice dialog shown in its place was dismissed. */
        void onChoiceDialogDismissed();
    }

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }
}
