/*
 * Wraps a CustomDialog, built through DialogBuilder, into a confirm box with up to two buttons,
 * and turns the dialog's click, cancel and dismiss callbacks into empty hooks a subclass can
 * override. Every constructor funnels into the nine-argument one. That constructor fills the
 * builder only with non-empty texts, a positive icon id and an optional custom view, then creates
 * the dialog once. show, isShowing and dismiss all act on that one instance. The object registers
 * itself as the listener, so each click calls the newer hook and then its older twin.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import app.dialog.CustomDialog;
import app.dialog.CustomDialog.DialogBuilder;

public class ConfirmDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener {
    /**
     * Assigned only in the constructor and never replaced afterwards.
     */
    private CustomDialog dialog;
    private DialogBuilder builder;
    /**
     * Kept so show() can refuse to open the dialog once the activity is finishing.
     */
    private Activity activity;
    /**
     * Also handed to the builder; onClick calls dismiss() itself when this is true.
     */
    private boolean dismissOnClick;

    /**
     * Empty hooks for subclasses; the listener methods at the end of the class call them.
     */
    public void onCancelled() {

    }

    public void onDismissed() {

    }

    public void onPositiveClick() {

    }

    public void onNegativeClick() {

    }

    /**
     * The older hook names: onPositive is the txt1 button, onNegative the txt2 button, onCancel a
     * cancel. Each is called after its newer twin.
     */
    public void onPositive() {
    }

    public void onNegative() {
    }

    public void onCancel() {
    }

    /**
     * Does nothing when the activity is gone or finishing, so a late call after the screen closes
     * is silently dropped.
     */
    public void show() {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    /**
     * Hands out the dialog the constructor already built; nothing is created here.
     */
    public CustomDialog createDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Single-button form: -1 fails the iconResId > 0 test, so no icon is set, and no second button
     * text is given.
     */
    public ConfirmDialog(Activity activity, String message, String titleString, String txt1) {
        this(activity, -1, message, titleString, txt1);
    }

    public ConfirmDialog(Activity activity, int iconResId, String message, String titleString, String txt1) {

        this(activity, iconResId, message, titleString, txt1, null);
    }

    public ConfirmDialog(Activity activity, String message, String titleString, String txt1, String txt2) {

        this(activity, -1, message, titleString, txt1, txt2);
    }

    /**
     * Two-button form: cancelable, no custom view, dismisses on click.
     */
    public ConfirmDialog(Activity activity, int iconResId, String message, String titleString, String txt1,
            String txt2) {
        this(activity, iconResId, message, titleString, txt1, txt2, null, true);
    }

    public ConfirmDialog(Activity activity, int iconResId, String message, String titleString, String txt1, String txt2,
            View view, boolean isCancel) {
        this(activity, iconResId, message, titleString, txt1, txt2, view, isCancel, true);
    }

    public ConfirmDialog(Activity activity, int iconResId, String message, String titleString, String txt1, String txt2,
            View view, boolean isCancel, boolean isDismissDialog) {
        this.activity = activity;
        this.builder = new DialogBuilder(activity);
        this.dismissOnClick = isDismissDialog;
        // Only a positive id sets an icon, so -1 or 0 leaves it unset.
        if (iconResId > 0) {
            builder.setIconRes(iconResId);
        }
        // Null or empty texts are skipped; for example, txt2 = null means no negative button text
        // is set.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessageText(message);
        }

        if (!TextUtils.isEmpty(titleString)) {
            builder.setTitleText(titleString);
        }
        if (!TextUtils.isEmpty(txt1)) {
            builder.setPositiveButtonText(txt1, this);
        }
        if (!TextUtils.isEmpty(txt2)) {
            builder.setNegativeButtonText(txt2, this);
        }
        builder.setDismissOnClick(isDismissDialog);

        if (view != null) {
            builder.setCustomView(view);
        }
        dialog = builder.create();
        // The cancel listener is attached only when the dialog is cancelable, so the cancel hooks
        // are wired only in that case.
        dialog.setCancelable(isCancel);
        if (isCancel) {
            dialog.setOnCancelListener(this);
        }

        // Attached in every case, so onDismissed runs after a click dismissal, a cancel or
        // dismiss().
        dialog.setOnDismissListener(this);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Newer hook first, then the older name, in the same order as the click hooks.
        onCancelled();
        onCancel();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // txt1's button sits in the builder's negative slot (DialogBuilder.setPositiveButtonText),
        // so it reports BUTTON_NEGATIVE; it is still this dialog's positive button.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            onPositiveClick();
            onPositive();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            onNegativeClick();
            onNegative();
        }

        // When dismissOnClick is false the dialog stays up after a click, and the subclass must
        // call dismiss() itself.
        if (dismissOnClick) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onDismissed();
    }

}
