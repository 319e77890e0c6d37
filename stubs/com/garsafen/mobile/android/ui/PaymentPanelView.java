/*
 * Stand-in for the Boku carrier-billing SDK's panel view, which can't be had: what the payment panel shows.
 */
package com.garsafen.mobile.android.ui;

import android.view.View;

import java.util.Map;

import data.ResponseItem;

public interface PaymentPanelView {
    View getView();

    /** Returns false when the key was taken by the panel. */
    boolean handleKey(int keyCode);

    void showPurchase(Map texts);

    void showItem(ResponseItem item);

    void showInput(InputField input);

    void showResult(Map texts);

    void showInvalidInput();
}
