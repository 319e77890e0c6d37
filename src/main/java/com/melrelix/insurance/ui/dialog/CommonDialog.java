package com.melrelix.insurance.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The insurance screens' message dialog: an AlertDialog put together by a CommonDialogBuilder.
 * The screens get their builder under several names; they all mean the same.
 */
public class CommonDialog extends AlertDialog {

    protected CommonDialog(Context context) {
        super(context);
    }

    public static CommonDialogBuilder builder(Context context) {
        return new CommonDialogBuilder(context);
    }

    public static CommonDialogBuilder getBuilder(Context context) {
        return new CommonDialogBuilder(context);
    }

    public static CommonDialogBuilder newBuilder(Context context) {
        return new CommonDialogBuilder(context);
    }

    public static CommonDialogBuilder createBuilder(Context context) {
        return new CommonDialogBuilder(context);
    }

    public static CommonDialogBuilder create(Context context) {
        return new CommonDialogBuilder(context);
    }
}
