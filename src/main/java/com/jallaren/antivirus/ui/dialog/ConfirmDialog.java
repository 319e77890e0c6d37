package com.jallaren.antivirus.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.melrelix.antivirus20.R;

import app.dialog.ActionDialog;

/**
 * Title, message and one or two buttons: the first (left, R.id.left_button) carries the ok text,
 * the second (right, R.id.right_button) the cancel text; the four-argument form shows only the
 * first. A View.OnClickListener set here gets the pressed button and closes the dialog itself.
 * The ok, positive and confirm names all mean the first button; cancel and negative the second.
 */
public class ConfirmDialog extends ActionDialog {

    public ConfirmDialog(Context context, String title, String msg, String ok) {
        super(context, title, msg, ok);
    }

    public ConfirmDialog(Context context, String title, String msg, String ok, String cancel) {
        super(context, title, msg, ok, cancel);
    }

    /**
     * One-button notice whose button only closes it.
     */
    public static ConfirmDialog showMessage(Activity activity, int message, int title, int button) {
        return showMessage(activity, activity.getString(message), title, button);
    }

    public static ConfirmDialog showMessage(Activity activity, String message, int title, int button) {
        final ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(title), message,
                activity.getString(button));
        dialog.setFirstButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Progress lines under the message: text, sub-text and percent, made on first use. */
    private android.widget.TextView[] progressLines;

    /** The bar of a dialog that follows a task; asking for it shows it. */
    public android.widget.ProgressBar getProgressBar() {
        android.widget.ProgressBar bar = (android.widget.ProgressBar) findViewById(R.id.progress_bar);
        bar.setVisibility(View.VISIBLE);
        return bar;
    }

    public android.widget.TextView getProgressTextView() {
        return progressLine(0);
    }

    public android.widget.TextView getProgressSubTextView() {
        return progressLine(1);
    }

    public android.widget.TextView getPercentTextView() {
        return progressLine(2);
    }

    private android.widget.TextView progressLine(int index) {
        if (progressLines == null) {
            progressLines = new android.widget.TextView[3];
            for (int i = 0; i < progressLines.length; i++) {
                progressLines[i] = new android.widget.TextView(getContext());
                getMsgView().addView(progressLines[i]);
            }
        }
        return progressLines[index];
    }

    public void setIcon(int resId) {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
    }

    /** Both buttons: the listener tells them apart by view id. */
    public void setButtonListener(View.OnClickListener listener) {
        setButtonListeners(listener);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        setButtonListeners(listener);
    }

    public void setListener(View.OnClickListener listener) {
        setButtonListeners(listener);
    }

    public void setFirstButtonListener(View.OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setLeftButtonListener(listener);
    }

    public void setSecondButtonListener(View.OnClickListener listener) {
        setRightButtonListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setRightButtonListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        setRightButtonListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        setRightButtonListener(listener);
    }
}
