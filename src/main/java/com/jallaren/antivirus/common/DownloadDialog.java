/*
 * Builds an alert dialog in code around a vertical column holding a horizontal progress bar and
 * two text lines. The caller shows it through getDialog, then feeds it a percent, a progress text
 * and a size text as the download runs, and closes it with dismiss.
 */
package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a download's progress bar (in percent), a progress text and a size text.
 */
public class DownloadDialog {
    private final AlertDialog dialog;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final TextView sizeText;

    public DownloadDialog(Activity activity, String title, DialogInterface.OnCancelListener cancelListener) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels with the screen density; on a density-2.0 screen that is 32 px,
        // and the cast truncates any fraction.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets setProgress take a percent as it is.
        progressBar.setMax(100);
        progressText = new TextView(activity);
        sizeText = new TextView(activity);
        content.addView(progressBar);
        content.addView(progressText);
        content.addView(sizeText);
        // The cancel listener runs when the user backs out of the dialog; dismiss does not call
        // it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setOnCancelListener(cancelListener)
                .create();
    }

    /**
     * Created but not shown; the caller must call show on it.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setSizeText(String text) {
        sizeText.setText(text);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
