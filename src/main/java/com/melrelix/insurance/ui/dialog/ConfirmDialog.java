package com.melrelix.insurance.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.antivirus20.R;
import com.melrelix.insurance.device.DeviceInfo;

/**
 * Title, message and one or two buttons (confirm, then cancel when a cancel text is given). The
 * message shows as text; a caller that has HTML to show hides the text view and fills the web
 * view instead. A button with a listener only calls it (the listener closes the dialog); a button
 * without one closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final TextView textView;
    private final WebView webView;
    private final Button confirmButton;
    private Button cancelButton;

    public ConfirmDialog(Context context, String title, String content, String confirmText) {
        this(context, title, content, confirmText, null);
    }

    public ConfirmDialog(Context context, String title, String content, String confirmText, String cancelText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        root.addView(titleView);
        textView = new TextView(context);
        textView.setText(content);
        root.addView(textView);
        webView = new WebView(context);
        webView.setVisibility(View.GONE);
        root.addView(webView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        confirmButton = addButton(buttons, confirmText);
        if (cancelText != null) {
            cancelButton = addButton(buttons, cancelText);
        }
        root.addView(buttons);
        setContentView(root);
    }

    /** What the phone dialog sends its handler: the number as obj. */
    public static final int MSG_PHONE_NUMBER = 1;

    /**
     * The phone-number dialog: the user enters the number to bind; confirming a valid number
     * sends it to the handler (MSG_PHONE_NUMBER), an invalid one is pointed out.
     */
    public ConfirmDialog(final Context context, final Handler handler) {
        this(context, context.getString(R.string.ins_bind_phone_title), "", context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel));
        textView.setVisibility(View.GONE);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        ((LinearLayout) textView.getParent()).addView(input, 2);
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input.getText().toString().trim();
                if (!DeviceInfo.isValidPhoneNumber(number)) {
                    Toast.makeText(context, R.string.ins_invalid_phone_number, Toast.LENGTH_LONG).show();
                    return;
                }
                handler.obtainMessage(MSG_PHONE_NUMBER, number).sendToTarget();
                dismiss();
            }
        });
    }

    private Button addButton(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * A one-button notice from resource texts; its button closes it.
     */
    public static ConfirmDialog showConfirmDialog(Context context, int message, int title, int button) {
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(title), context.getString(message),
                context.getString(button));
        dialog.show();
        return dialog;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        if (listener != null) {
            confirmButton.setOnClickListener(listener);
        }
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        if (cancelButton != null && listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    public TextView getTextView() {
        return textView;
    }

    public WebView getWebView() {
        return webView;
    }
}
