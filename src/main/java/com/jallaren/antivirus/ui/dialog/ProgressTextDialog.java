package com.jallaren.antivirus.ui.dialog;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.common.CommonMethod;

/**
 * The bar dialog of a contacts transfer: a title and a horizontal bar, and its screen told
 * (message 11) when the dialog stops, as the user leaves it.
 */
@SuppressWarnings("deprecation")
public class ProgressTextDialog extends app.dialog.ProgressDialog {
    private final Handler handler;

    /**
     * @param dialogStyle true when the screen was opened in the contacts dialog style: the bar
     *            dialog then does not close on an outside touch.
     */
    public ProgressTextDialog(Context context, int titleId, Handler handler, boolean dialogStyle) {
        super(context);
        this.handler = handler;
        setTitle(titleId);
        setProgressStyle(STYLE_HORIZONTAL);
        setCanceledOnTouchOutside(!dialogStyle);
    }

    @Override
    protected void onStop() {
        if (handler != null) {
            CommonMethod.sendMessageWhat(handler, 11);
        }
        super.onStop();
    }
}
