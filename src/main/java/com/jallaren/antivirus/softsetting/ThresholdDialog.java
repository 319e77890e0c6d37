/*
 * Builds an alert dialog whose confirm button reads whole megabytes from the first text field
 * found in the input view. It saves them in bytes under PrefKeys.traffic_notify_threshold and
 * passes the megabyte value to the listener. The dialog is created once in the constructor and
 * reached through getDialog; the cancel button only closes it.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallaren.antivirus.trafficmonitor.TrafficListener;
import com.jallaren.antivirus.util.PrefKeys;
import com.jallaren.antivirus.util.SettingsManager;

/**
 * The warning threshold dialog: the megabytes typed in the input view's text field are saved as
 * the threshold, and the listener hears them. Text that is not a number changes nothing.
 */
class ThresholdDialog {
    private final Dialog dialog;

    ThresholdDialog(final Context context, final TrafficListener listener, int iconRes, String title,
            String message, String positive, String negative, View content, boolean cancelable,
            final View inputView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setCancelable(cancelable);
        // An icon id of zero or below means the dialog gets no icon.
        if (iconRes > 0) {
            builder.setIcon(iconRes);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The field is looked up at click time, so the input view may hold it at any
                // depth. Without one, the click does nothing.
                EditText field = findEditText(inputView);
                if (field == null) {
                    return;
                }
                try {
                    // Only whole numbers parse: " 50 " gives 50 MB, saved as 52428800 bytes. "1.5"
                    // or an empty field throws, and nothing is saved.
                    long mb = Long.parseLong(field.getText().toString().trim());
                    SettingsManager.getInstance(context).trafficPrefs
                            .put(PrefKeys.traffic_notify_threshold, Long.valueOf(mb * 1024 * 1024));
                    // The listener gets megabytes, not bytes. The dialog field is already set
                    // here, because clicks come after construction.
                    listener.onDialogAction(dialog, Long.valueOf(mb));
                } catch (NumberFormatException e) {
                    // nothing entered
                }
            }
        });
        builder.setNegativeButton(negative, null);
        dialog = builder.create();
    }

    Dialog getDialog() {
        return dialog;
    }

    /**
     * A depth-first search that returns the first EditText met in child order, or null when there
     * is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
