/*
 * Builds a framework alert in two steps: the Builder's setters only record the title, message,
 * view, button texts and listeners, and create() copies them onto a new AlertDialog2 in one go.
 * Setters must come before create(); a later setter changes only dialogs created after it. The
 * builder and newBuilder factories do the same thing, and the resource-id setters turn ids into
 * strings at once through the builder's context.
 */
package com.jallaren.antivirus.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * A plain alert (title, message or view, up to two buttons); the framework's AlertDialog draws it
 * and closes it after a button's listener has run.
 */
public class AlertDialog2 extends AlertDialog {

    /**
     * Protected, so code outside this package and its subclasses gets a dialog only from
     * Builder.create().
     */
    protected AlertDialog2(Context context) {
        super(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Holds the pending settings; each setter returns the builder so calls chain, and a second
     * call to the same setter replaces the earlier value.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private OnClickListener positiveListener;
        private CharSequence negativeText;
        private OnClickListener negativeListener;
        private OnKeyListener keyListener;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // getString resolves the id at once, so an unknown id throws here rather than at
            // create().
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        /**
         * A null text leaves this button out altogether; a null listener still gives a button that
         * just closes the dialog.
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public AlertDialog2 create() {
            AlertDialog2 dialog = new AlertDialog2(context);
            // The title is set even when none was given, so a null title passes straight to the
            // framework.
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            // Only buttons that have text are added: with just a positive text the dialog shows
            // one button.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // Key and cancel listeners are applied even when null, since a null there just means
            // no listener.
            dialog.setOnKeyListener(keyListener);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }
    }
}
