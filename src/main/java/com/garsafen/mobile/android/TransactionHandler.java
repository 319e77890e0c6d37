package com.garsafen.mobile.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import task.CountdownTimer;
import task.PollingTask;

import service.RetryConfig;
import service.RetryHandler;
import service.SmsReceiverRegistry;

import data.ResponseItem;
import data.SmsMessage;
import data.TransactionResponse;

import result.TransactionResult;

import text.DialogText;

import sms.SmsPollTask;

import log.AppLog;

import poller.TransactionPoller;

import com.garsafen.mobile.android.ui.InputField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

final class TransactionHandler extends Handler {

    final PaymentPanelActivity activity;

    TransactionHandler(PaymentPanelActivity activity,
            Looper looper) {
        super(looper);

        this.activity = activity;
    }

    private void showErrorDialog() {
        // indicate unknown error to user
        this.activity.transactionResult = ResultFactory.unknownError(
                this.activity.locale);

        AlertDialog dialog = new AlertDialog.Builder(
                this.activity).setTitle(
                ((DialogText) this.activity.transactionResult.getDialogTexts().get(
                        "DIALOG_HEADER"))
                        .getText())
                .setMessage(
                        ((DialogText) this.activity.transactionResult.getDialogTexts().get(
                                "DIALOG_BODY"))
                                .getText())
                .setPositiveButton(
                        ((DialogText) this.activity.transactionResult.getDialogTexts().get(
                                "DIALOG_BUTTON1")).getText(),
                        new ErrorDialogListener(this))
                .create();
        dialog.show();
    }

    /**
     * Interprets messages from the asynchronous tasks like the transaction poller and drives the
     * transaction.
     * 
     * @param msg
     */
    @Override
    public final void handleMessage(Message msg) {
        String match;
        TransactionResponse responseData;
        TransactionResult cancelResult;
        try {
            if (this.activity.transaction != null) {
                AppLog.debug(PaymentPanelActivity.LOG_TAG, "Changing the TransactionState into "
                        + Integer.toString(
                                msg.what));

                switch (msg.what) {
                case 101: // request the configuration
                    this.activity.statusTask = new PollingTask(
                            this.activity.paymentApi,
                            this.activity.transaction,
                            this.activity.handler);
                    this.activity.statusTask.execute(
                            this.activity.intentHandler.getRequestData());
                    this.activity.inputValues = new HashMap();
                    break;

                case 102: // configuration received
                    responseData = (TransactionResponse) msg.obj;
                    this.activity.response = responseData;

                    responseData.getOption("pin");
                    responseData.getOption("purchase");

                    this.activity.transaction.setClientProgress(responseData.getOption("client-progress"));
                    // Keep the colors used for progress in the
                    // transaction state
                    this.activity.transaction.setProgressBackgroundColor(responseData.getParameter("progress-background-color"));
                    this.activity.transaction.setProgressTextColor(responseData.getParameter("progress-text-color"));
                    this.activity.transaction.setProgressSpinnerType(responseData.getParameter("progress-spinner-type"));
                    Set sources = new HashSet();
                    for (ResponseItem item1 : (ArrayList<ResponseItem>) responseData.getItems()) {
                        String key = item1.getType();
                        if ("WAIT_FOR_MT".equals(key)
                                || "WAIT_FOR_MT_PIN".equals(key)) {
                            sources.add(item1.getValue());
                        }
                    }

                    this.activity.smsReceiverRegistry = new SmsReceiverRegistry(
                            this.activity.sdkVersion,
                            this.activity.handler,
                            sources);

                    this.activity.smsReceiver = this.activity.smsReceiverRegistry.getReceiver();
                    IntentFilter intentFilter = new IntentFilter(
                            "android.provider.Telephony.SMS_RECEIVED");

                    this.activity.getApplication().registerReceiver(
                            this.activity.smsReceiver,
                            intentFilter);

                    String skipFinalPageStr = responseData.getParameter("skip-final-page");
                    this.activity.skipFinalPage = Boolean.valueOf(skipFinalPageStr);

                    this.activity.panelView.showPurchase(this.activity.response.getTexts());

                    Intent callbackReq = new Intent(
                            "BOKU_CALLBACK");

                    callbackReq.putExtra("CALLBACK_TYPE",
                            1);
                    callbackReq.putExtra("TRX_ID",
                            this.activity.transaction.getTransactionId());
                    callbackReq.putExtra("PKG_NAME",
                            this.activity.getApplicationContext().getPackageName());
                    callbackReq.setPackage(
                            this.activity.getApplicationContext().getPackageName());
                    this.activity.getApplicationContext().sendBroadcast(
                            callbackReq);
                    break;

                case 103: // start the purchase
                    // see if there are inputs to use
                    ArrayList items = this.activity.response.getItems();
                    ResponseItem item = null;
                    // get the first input
                    if ((items != null)
                            && (items.size() >= 1)) {
                        item = (ResponseItem) items.get(
                                0);
                    }
                    this.activity.panelView.showItem(item);

                    RetryConfig retryConfig = new RetryConfig();
                    String mtCountField = this.activity.response.getParameter(
                            "sms-retry-count");

                    if ((mtCountField != null)
                            && !mtCountField.equals("")) {
                        retryConfig.setRetryCount(
                                Integer.valueOf(mtCountField));
                    }

                    String mtDelayField = this.activity.response.getParameter(
                            "sms-retry-delay");

                    if ((mtDelayField != null)
                            && !mtDelayField.equals("")) {
                        retryConfig.setRetryDelay(
                                Long.valueOf(mtDelayField));
                    }

                    this.activity.retryHandler = new RetryHandler(
                            this.activity,
                            this.getLooper(),
                            retryConfig,
                            this.activity.reporter,
                            this);
                    this.activity.smsThread = new Thread(
                            new SmsPollTask(
                                    this.activity,
                                    this.activity.response,
                                    this.activity.handler,
                                    this.activity.retryHandler,
                                    this.activity.response.getSmsConfig(),
                                    this.activity.smsPermits,
                                    this.activity.pinPermits,
                                    this.activity.paymentApi,
                                    this.activity.transaction,
                                    this.activity.inputValues));

                    this.activity.smsThread.start();

                    Long trxTimeout = 120000L;
                    if (!StringUtils.isEmpty(this.activity.response.getParameter("trx-timeout"))) {
                        try {
                            trxTimeout = Long.valueOf(this.activity.response.getParameter(
                                    "trx-timeout"));
                        }
                        catch (NumberFormatException e) {
                            trxTimeout = 120000L;
                        }
                    }

                    this.activity.countdownTimer = new CountdownTimer(
                            trxTimeout,
                            this.activity.handler);
                    this.activity.countdownTimer.start();
                    break;

                case 107: // SMS received
                    SmsMessage smsData = (SmsMessage) msg.obj;
                    AppLog.info(
                            PaymentPanelActivity.LOG_TAG,
                            "SMS from "
                                    + smsData.getSender());

                    this.activity.transaction.getSmsMessages().add(
                            smsData.getBody());
                    this.activity.smsPermits.release(
                            1);
                    break;

                case 114: // pause the countdown and show an input
                    if (this.activity.countdownTimer == null) {
                        Log.i(PaymentPanelActivity.LOG_TAG,
                                "Cannot pause - countdown timer does not exist");
                    }
                    else {
                        this.activity.timeoutMillis = this.activity.countdownTimer.getRemainingMillis();
                        this.activity.countdownTimer.cancel();
                        this.activity.countdownTimer = null;
                    }
                    InputField currentInput = (InputField) msg.obj;
                    this.activity.currentInput = currentInput;
                    this.activity.panelView.showInput(currentInput);
                    break;

                case 109: // poll the transaction
                    this.activity.pollingThread = new Thread(
                            new TransactionPoller(
                                    this.activity,
                                    this.activity.handler,
                                    this.activity.paymentApi,
                                    this.activity.transaction,
                                    this.activity.response));
                    this.activity.pollingThread.start();
                    break;

                case 301: // network error
                    AppLog.info(
                            PaymentPanelActivity.LOG_TAG,
                            "Network Error");
                    this.activity.transactionResult = ResultFactory.networkError(
                            this.activity.locale);
                    this.activity.panelView.showResult(
                            this.activity.transactionResult.getDialogTexts());
                    this.activity.cancelTasks();
                    this.activity.sendCallbackBroadcast();
                    break;

                case 303: // SMS network error
                    AppLog.info(
                            PaymentPanelActivity.LOG_TAG,
                            "Sms Network Error");
                    this.activity.transactionResult = ResultFactory.smsNetworkError(
                            this.activity.locale);
                    this.activity.panelView.showResult(
                            this.activity.transactionResult.getDialogTexts());
                    this.activity.cancelTasks();
                    this.activity.sendCallbackBroadcast();
                    break;

                case 306: // error result
                    cancelResult = (TransactionResult) msg.obj;
                    this.activity.transactionResult = cancelResult;
                    if ((cancelResult == null)
                            || (cancelResult.getDialogTexts() == null)
                            || cancelResult.getDialogTexts().isEmpty()) {
                        this.activity.panelView.showResult(
                                this.activity.locale.getErrorTexts());
                        this.activity.transactionResult = ResultFactory.unknownError(
                                this.activity.locale);
                    }
                    else {
                        this.activity.panelView.showResult(
                                cancelResult.getDialogTexts());
                    }

                    this.activity.cancelTasks();
                    this.activity.sendCallbackBroadcast();
                    break;

                case 113:
                    this.activity.panelView.showResult(
                            this.activity.locale.getDefaultTexts());
                    break;

                case 111: // transaction result
                    cancelResult = (TransactionResult) msg.obj;
                    this.activity.transactionResult = cancelResult;
                    if (this.activity.skipFinalPage) {
                        this.obtainMessage(200).sendToTarget();
                    }
                    else {
                        this.activity.panelView.showResult(
                                cancelResult.getDialogTexts());
                        this.activity.cancelTasks();
                        this.activity.sendCallbackBroadcast();
                    }
                    break;

                case 115: // input captured
                    if (this.activity.currentInput != null) {
                        match = (String) msg.obj;
                        String key = this.activity.currentInput.getInputId();

                        AppLog.info(
                                PaymentPanelActivity.LOG_TAG,
                                "Captured input value for input id [ "
                                        + key
                                        + " ]");
                        String pattern = this.activity.currentInput.getPattern();
                        boolean isValidInput = false;

                        if (StringUtils.isEmpty(pattern)) {
                            isValidInput = true;
                        }
                        else if (!StringUtils.isEmpty(match)) {
                            isValidInput = Pattern.matches(
                                    pattern, match);
                        }

                        if (isValidInput) {
                            if (key != null) {
                                this.activity.inputValues.put(
                                        key, match);
                            }
                            this.obtainMessage(
                                    116).sendToTarget();
                        }
                        else {
                            this.activity.panelView.showInvalidInput();
                        }
                    }
                    else {
                        this.obtainMessage(
                                116).sendToTarget();
                    }
                    break;

                case 116: // continue with the next input and the countdown
                    InputField curInput = this.activity.currentInput;
                    ArrayList inputFields = this.activity.response.getItems();
                    ResponseItem nextInput = null;
                    int curInputIndex = inputFields.indexOf(
                            curInput);

                    if ((curInputIndex >= 0)
                            && (curInputIndex < (inputFields.size() - 1))) {
                        nextInput = (ResponseItem) inputFields.get(
                                curInputIndex + 1);
                    }
                    this.activity.panelView.showItem(
                            nextInput);
                    this.activity.pinPermits.release(
                            1);
                    this.activity.countdownTimer = new CountdownTimer(
                            this.activity.timeoutMillis,
                            this.activity.handler);
                    this.activity.countdownTimer.start();
                    // falls through

                case 110: // show a result if one was passed
                    cancelResult = (TransactionResult) msg.obj;
                    if (cancelResult != null) {
                        this.activity.panelView.showResult(
                                cancelResult.getDialogTexts());
                    }
                    break;

                case 307: // uncaught error
                    this.showErrorDialog();
                    break;

                case 200: // finish without dialog
                    this.activity.finish();
                    break;

                default:
                    Log.w(
                            PaymentPanelActivity.LOG_TAG,
                            "Unknown Transaction State " + msg.what);
                }
            }
        }
        catch (Exception err) {
            Log.e(PaymentPanelActivity.LOG_TAG, "Uncaught Exception", err);
            this.showErrorDialog();
        }
    }
}
