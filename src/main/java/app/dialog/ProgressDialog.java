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

    /** The bar's filled and background pictures, for the bar style. */
    private android.graphics.drawable.Drawable primary;
    private android.graphics.drawable.Drawable secondary;

    public void setPrimaryDrawable(int resId) {
        primary = getContext().getResources().getDrawable(resId);
        applyDrawables();
    }

    public void setSecondaryDrawable(int resId) {
        secondary = getContext().getResources().getDrawable(resId);
        applyDrawables();
    }

    private void applyDrawables() {
        if (primary == null || secondary == null) {
            return;
        }
        android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[] {secondary, new android.graphics.drawable.ClipDrawable(
                        primary, android.view.Gravity.LEFT, android.graphics.drawable.ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }

    /** The message line, once the dialog has been created (shown). */
    public android.widget.TextView getMessageView() {
        return (android.widget.TextView) findViewById(android.R.id.message);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }
}
