package com.garsafen.mobile.android;

import android.os.Handler;
import android.util.DisplayMetrics;

import core.LocaleConfig;
import core.TransactionState;

import task.CompletionThread;

import result.TransactionResult;

import log.AppLog;

import com.garsafen.mobile.android.ui.ViewCondition;
import com.garsafen.mobile.android.ui.ViewHandler;

import java.lang.ref.WeakReference;

final class PanelViewHandler extends ViewHandler {
    private PaymentPanelActivity activity;

    PanelViewHandler(PaymentPanelActivity activity,
            WeakReference contextRef,
            DisplayMetrics metrics,
            LocaleConfig locale,
            String baseUrl,
            Handler handler,
            TransactionState transaction) {

        super(contextRef,
                metrics,
                locale,
                baseUrl,
                handler,
                transaction);
        this.activity = activity;
    }

    @Override
    public final void onBuy() {
        if (!this.activity.transaction.isOfflineDemo()) {
            // 103: start the purchase
            this.activity.handler.obtainMessage(
                    103).sendToTarget();

        }
        else {
            // demo mode short circuit result 
            this.activity.transactionResult = new TransactionResult();
            this.activity.transactionResult.setResultCode(0);
            this.activity.transactionResult.setResultMessage("Success");
            this.activity.transaction.setTransactionId("1234567890");
            this.activity.completionThread = new CompletionThread(this);
            this.activity.completionThread.start();
        }
    }

    @Override
    public final void onFinished(ViewCondition newState) {
        AppLog.info(PaymentPanelActivity.LOG_TAG, "ViewHandler finished under condition: "
                + newState);
        ResultMapper mapper = new ResultMapper(
                this.activity.transactionResult);
        this.activity.transactionResult = mapper.map(newState);
        this.activity.finish();

    }

    @Override
    public final void showTransparentBackground() {
        this.activity.getWindow().setBackgroundDrawable(
                this.activity.transparentBackground);
    }

    @Override
    public final void showDialogFrame() {
        this.activity.getWindow().setBackgroundDrawable(
                this.activity.dialogFrame);
    }

    @Override
    public final void onNetworkError() {
        // 301: network error
        this.activity.handler.obtainMessage(
                301).sendToTarget();
    }
}
