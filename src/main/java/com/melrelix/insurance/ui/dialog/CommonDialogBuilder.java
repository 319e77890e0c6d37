/*
 * Holds a dialog's settings in fields until create() turns them into a new CommonDialog; nothing
 * reaches a dialog before then, and each create() call makes a fresh dialog from the same
 * settings. Buttons live in two parallel arrays whose index picks the slot through SLOTS, so the
 * positive and negative setters and addButton share the same places.
 */
package com.melrelix.insurance.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Collects a CommonDialog's title, message or view and buttons. addButton fills the button
 * slots in order: positive, negative, then neutral. Every button closes the dialog after its
 * listener ran.
 */
public class CommonDialogBuilder {
    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    /**
     * Zero means no icon; create() skips setIcon for it.
     */
    private int iconId;
    /**
     * Defaults to true, so a dialog is cancelable unless setCancelable(false) is called.
     */
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Index 0 is positive, 1 negative, 2 neutral; a null text marks a slot that addButton may fill
     * and that create() leaves out.
     */
    private final CharSequence[] buttonTexts = new CharSequence[3];
    private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
    /**
     * Turns an array index into the AlertDialog button constant that create() passes to setButton.
     */
    private static final int[] SLOTS = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL};

    public CommonDialogBuilder(Context context) {
        this.context = context;
    }

    public CommonDialogBuilder setTitle(int titleId) {
        // Resolves the resource text at set time, through the builder's context.
        return setTitle(context.getString(titleId));
    }

    public CommonDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialogBuilder setTitleRes(int titleId) {
        return setTitle(titleId);
    }

    public CommonDialogBuilder setMessage(int messageId) {
        return setMessage(context.getString(messageId));
    }

    public CommonDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialogBuilder setMessageRes(int messageId) {
        return setMessage(messageId);
    }

    public CommonDialogBuilder setIcon(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public CommonDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public CommonDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CommonDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public CommonDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getString(textId), listener);
    }

    public CommonDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Writes slot 0 even when addButton already filled it, replacing that button.
        buttonTexts[0] = text;
        buttonListeners[0] = listener;
        return this;
    }

    /**
     * A positive button whose listener hears the button view (the listener closes the dialog).
     */
    public CommonDialogBuilder setPositiveButton(int textId, final View.OnClickListener listener) {
        // The cast holds because create() only builds CommonDialog; getButton(which) hands the
        // listener the view of the clicked button.
        return setPositiveButton(context.getString(textId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((CommonDialog) dialog).getButton(which));
            }
        });
    }

    public CommonDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getString(textId), listener);
    }

    public CommonDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        buttonTexts[1] = text;
        buttonListeners[1] = listener;
        return this;
    }

    /**
     * Puts the button in the first free slot; a fourth button has no place and is left out.
     */
    public CommonDialogBuilder addButton(int textId, DialogInterface.OnClickListener listener) {
        // Example: after setNegativeButton, two addButton calls fill slot 0 (positive) and then
        // slot 2 (neutral); a third finds no null text and is dropped.
        for (int i = 0; i < buttonTexts.length; i++) {
            if (buttonTexts[i] == null) {
                buttonTexts[i] = context.getString(textId);
                buttonListeners[i] = listener;
                break;
            }
        }
        return this;
    }

    public CommonDialog create() {
        CommonDialog dialog = new CommonDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (view != null) {
            dialog.setView(view);
        }
        if (iconId != 0) {
            dialog.setIcon(iconId);
        }
        for (int i = 0; i < buttonTexts.length; i++) {
            // Only slots with a text get a button; a text set with a null listener still gets one.
            if (buttonTexts[i] != null) {
                dialog.setButton(SLOTS[i], buttonTexts[i], buttonListeners[i]);
            }
        }
        dialog.setCancelable(cancelable);
        // Passes the listener even when null, so a dialog built without one has no cancel
        // listener.
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Same as create(), under a second name for callers.
     */
    public CommonDialog build() {
        return create();
    }
}
