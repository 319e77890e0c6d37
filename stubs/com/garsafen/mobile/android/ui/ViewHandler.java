/*
 * Stand-in for the Boku carrier-billing SDK's panel view, which can't be had: a plain page with the panel's message and its
 * buttons. The purchase page's Buy button calls onBuy and Cancel ends the panel as cancelled; a
 * result page's button ends it with the result; Back cancels.
 */
package com.garsafen.mobile.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;

import core.LocaleConfig;
import core.TransactionState;
import data.ResponseItem;
import text.DialogText;

public abstract class ViewHandler implements PaymentPanelView {
    private final Handler handler;
    private final LinearLayout root;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    protected ViewHandler(WeakReference contextRef, DisplayMetrics metrics, LocaleConfig locale, String baseUrl,
            Handler handler, TransactionState transaction) {
        Activity activity = (Activity) contextRef.get();
        this.handler = handler;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(activity);
        positive = new Button(activity);
        negative = new Button(activity);
        root.addView(message);
        root.addView(positive);
        root.addView(negative);
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
    }

    public abstract void onBuy();

    public abstract void onFinished(ViewCondition condition);

    public abstract void showTransparentBackground();

    public abstract void showDialogFrame();

    public abstract void onNetworkError();

    /** Ends the panel on the panel's own thread. */
    public void finishOnPanelThread(final ViewCondition condition) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinished(condition);
            }
        });
    }

    @Override
    public View getView() {
        if (root.getParent() != null) {
            ((android.view.ViewGroup) root.getParent()).removeView(root);
        }
        return root;
    }

    @Override
    public boolean handleKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onFinished(ViewCondition.CANCELLED);
            return false;
        }
        return true;
    }

    @Override
    public void showPurchase(Map texts) {
        showDialogFrame();
        message.setText(text(texts, "PURCHASE_MESSAGE"));
        show(positive, text(texts, "BUY_BUTTON_LC"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positive.setEnabled(false);
                onBuy();
            }
        });
        show(negative, text(texts, "CANCEL"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished(ViewCondition.CANCELLED);
            }
        });
    }

    @Override
    public void showItem(ResponseItem item) {
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
    }

    @Override
    public void showInput(InputField input) {
        message.setText(input.getValue());
    }

    @Override
    public void showInvalidInput() {
        message.setText("Invalid input");
    }

    @Override
    public void showResult(Map texts) {
        showDialogFrame();
        message.setText(text(texts, "DIALOG_BODY"));
        negative.setVisibility(View.GONE);
        show(positive, text(texts, "DIALOG_BUTTON1"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinished(ViewCondition.RESULT_DISMISSED);
            }
        });
    }

    private static void show(Button button, String label, View.OnClickListener listener) {
        button.setText(label);
        button.setEnabled(true);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    private static String text(Map texts, String key) {
        Object t = texts == null ? null : texts.get(key);
        return t instanceof DialogText ? ((DialogText) t).getText() : "";
    }
}
