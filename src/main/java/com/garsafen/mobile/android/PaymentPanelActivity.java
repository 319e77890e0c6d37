package com.garsafen.mobile.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import core.LocaleConfig;
import core.SdkConfig;
import core.TransactionState;

import task.AsyncWorker;
import task.CompletionThread;
import task.CountdownTimer;

import service.Reporter;
import service.RetryHandler;
import service.SmsReceiverRegistry;

import data.TransactionResponse;

import device.DeviceInfo;

import result.TransactionResult;

import api.PaymentApi;

import text.DialogText;

import phone.PhoneInfo;
import phone.PhoneInfoException;

import log.AppLog;
import log.LogEntry;

import com.garsafen.mobile.android.ui.InputField;
import com.garsafen.mobile.android.ui.PaymentPanelView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class PaymentPanelActivity extends Activity implements
        DialogInterface.OnDismissListener {

    final public static String LOG_TAG = "Payment Panel";

    int sdkVersion = 3;

    // Tasks and Threads
    AsyncWorker statusTask;
    Thread pollingThread = null;
    Thread smsThread = null;
    CompletionThread completionThread;
    CountdownTimer countdownTimer;
    Handler handler;

    Drawable transparentBackground;

    Drawable dialogFrame;

    IntentHandler intentHandler;

    Reporter reporter = null;
    RetryHandler retryHandler = null;
    SmsReceiverRegistry smsReceiverRegistry = null;
    BroadcastReceiver smsReceiver = null;

    Semaphore smsPermits;
    Semaphore pinPermits;

    private String msisdn;
    private int originalOrientation;
    private String countryCode;

    LocaleConfig locale;

    PaymentPanelView panelView;

    PaymentApi paymentApi;

    boolean skipFinalPage;

    InputField currentInput = null;

    long timeoutMillis = 120000L;

    // state data
    TransactionState transaction = null;
    Map inputValues;
    TransactionResult transactionResult;
    TransactionResponse response = null;
    private DeviceInfo deviceInfo = null;

    private int resultCode = Activity.RESULT_OK;

    protected final void cancelTasks() {
        if (smsThread != null) {
            smsThread.interrupt();
            smsThread = null;
        }

        if (pollingThread != null) {
            pollingThread.interrupt();
            pollingThread = null;
        }

        if (statusTask != null) {
            statusTask.cancel(true);
            statusTask = null;
        }

        if (completionThread != null) {
            completionThread.cancel();
            completionThread = null;
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public final void sendCallbackBroadcast() {
        Intent callbackRes = new Intent("BOKU_CALLBACK");
        callbackRes.putExtra("CALLBACK_TYPE",
                2);

        callbackRes.putExtra("com.garsafen.mobile.android.result-code",
                String.valueOf(this.transactionResult.getResultCode()));

        callbackRes.putExtra("com.garsafen.mobile.android.result-message",
                this.transactionResult.getResultMessage());

        callbackRes.putExtra("PKG_NAME",
                this.getApplicationContext().getPackageName());

        if ((this.transaction != null)
                && (this.transaction.getTransactionId() != null)) {
            callbackRes.putExtra("com.garsafen.mobile.android.transaction-id",
                    this.transaction.getTransactionId());
        }

        callbackRes.setPackage(this.getApplicationContext().getPackageName());

        this.getApplicationContext().sendBroadcast(callbackRes);

    }
    @Override
    public void finish() {
        this.setRequestedOrientation((this.originalOrientation));
        if (this.transactionResult == null) {
            this.transactionResult = ResultFactory.unknownError(this.locale);
        }

        Intent resultIntent = new Intent();

        resultIntent.putExtra("com.garsafen.mobile.android.message",
                this.transactionResult.getResultMessage());

        resultIntent.putExtra("com.garsafen.mobile.android.result-code",
                String.valueOf(this.transactionResult.getResultCode()));

        resultIntent.putExtra("com.garsafen.mobile.android.result-message",
                this.transactionResult.getResultMessage());

        if ((this.transaction != null)
                && (this.transaction.getTransactionId() != null)) {
            resultIntent.putExtra("com.garsafen.mobile.android.transaction-id",
                    this.transaction.getTransactionId());
        }

        setResult(this.resultCode, resultIntent);
        super.finish();      
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.handler = new TransactionHandler(this, this.getMainLooper());

            Log.i(LOG_TAG, "SDK Version: "
                    + SdkConfig.getInstance().getVersion());

            Log.d(LOG_TAG, "Should be Loading");

            this.locale = new LocaleConfig(Locale.getDefault());
            IntentHandlerProvider provider = SmsReceiverRegistry.loadProvider("com.garsafen.mobile.android.IntentHandlerProviderImpl");

            if (provider == null) {
                AppLog.info(LOG_TAG, "IntentHandlerProvider is null");
            }
            this.intentHandler = provider.getHandler(this.getIntent());

            this.transaction = this.intentHandler.getTransactionState();

            // init sms and pin semaphores
            this.smsPermits = new Semaphore(0);
            this.pinPermits = new Semaphore(0);

            this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);

            this.reporter = new Reporter(this.sdkVersion,
                    SdkConfig.getInstance().getReportUrl(),
                    this.transaction.getApplicationId());

            this.originalOrientation = this.getRequestedOrientation();

            Intent intent = this.getIntent();
           
            AppLog.setLogEntry(new LogEntry(this.transaction
                            .getLogConfig()));          
            if (this.transaction.isOfflineDemo()) {
                AppLog.debug(LOG_TAG, "Running in offline demo mode");
            }

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            String endpoint = SdkConfig.getInstance().getBaseUrl() + "/general_panel";

            this.transparentBackground = new ColorDrawable(0);
            this.dialogFrame = this.getResources().getDrawable(
                    android.R.drawable.dialog_frame);

            PhoneInfo phoneInfo = new PhoneInfo();
            boolean phoneInfoExceptionCaught = false;
            try {
                phoneInfo.load(this.getApplicationContext());
               
            }
            catch (PhoneInfoException e1) {
                phoneInfoExceptionCaught = true;
            }

            this.transaction.setCarrierCode(phoneInfo.getCarrierCode());
            this.transaction.setCarrierName(phoneInfo.getCarrierName());

            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            this.countryCode = tm.getSimCountryIso();
            AppLog.debug(LOG_TAG, "Sim Country - "
                    + this.countryCode);
            if ((this.countryCode == null)
                    || (this.countryCode.length() == 0)) {
                AppLog.debug(LOG_TAG, "Network Country - "
                        + this.countryCode);
                this.countryCode = tm.getNetworkCountryIso();
            }

            // See if we should override the country from the Intent
            // This allows a developer to override a country in order to
            // emulate
            // running on a phone from another country
            if (intent.getStringExtra("com.garsafen.mobile.android.country") != null) {
                this.countryCode = intent.getStringExtra("com.garsafen.mobile.android.country");
                // log the fact that we are overriding the detected country
                AppLog.debug(LOG_TAG, "Overriding country from developer configuration");
            }

            AppLog.debug(LOG_TAG, "Phone info countryCode:"
                    + this.countryCode
                    + " msisdn:"
                    + this.msisdn);

            this.deviceInfo = new DeviceInfo(
                    this.getContentResolver(), activeNetwork);

            this.transaction.setDeviceInfo(this.deviceInfo);
            this.transaction.setCountryCode(this.countryCode);

            this.panelView = new PanelViewHandler(this,
                    new WeakReference(this),
                    metrics,
                    this.locale,
                    endpoint,
                    this.handler,
                    this.transaction);

            this.setContentView(this.panelView.getView());

            // 306: show an error result
            if (phoneInfoExceptionCaught) {
                this.handler.obtainMessage(
                        306, ResultFactory.unsupportedDevice(
                                this.locale)).sendToTarget();
                return;

            }
            else if (!this.transaction.isOfflineDemo()) {
                int phoneType = tm.getPhoneType();

                AppLog.debug(LOG_TAG, "Phone type: "
                        + String.valueOf(phoneType));

                if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                    this.handler.obtainMessage(306,
                            ResultFactory.unsupportedDevice(this.locale)).sendToTarget();
                    return;
                }

                if ((activeNetwork == null)
                        || !activeNetwork.isAvailable()
                        || !activeNetwork.isConnected()) {
                    this.handler.obtainMessage(306,
                            ResultFactory.networkError(this.locale)).sendToTarget();
                    return;
                }

            }   
            
            String value = Settings.Secure.getString(
                    this.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            if (value != null) {
                AppLog.debug(LOG_TAG, "Android Id: "
                        + value);
            }

            value = tm.getSubscriberId();
            if (value != null) {
                this.transaction.setImsi(value);
                AppLog.debug(LOG_TAG, "IMSI: "
                        + value);
            }

            if (this.transaction.isOfflineDemo()) {
                this.msisdn = "15555555555";
            }
            else {
                this.msisdn = intent.getStringExtra("com.garsafen.mobile.android.test-msisdn");
                if (StringUtils.isEmpty(this.msisdn)) {
                    this.msisdn = phoneInfo.getMsisdn();
                }
            }

            this.transaction.setMsisdn(this.msisdn);

            // DEMO
            if (this.transaction.isOfflineDemo()) {
                PaymentPanelView panelView = this.panelView;
                String productName = this.transaction.getProductName();

                Map dialogs = new HashMap();
                DialogText d;

                d = new DialogText(
                        "HEADER_CONFIRM_PAYMENT", "Confirm Payment");
                dialogs.put(d.getKey(), d);

                String message = "Do you want to buy " + productName + " for $1.00? It will be charged to your mobile phone bill.";
                d = new DialogText(
                        "PURCHASE_MESSAGE", message);
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "CANCEL", "Cancel");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "BUY_BUTTON_LC", "Buy");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_TERMS_TEXT", "Terms of Use");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_TERMS", "http://www.vendor.example/about/terms");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_PRIVACY_TEXT", "Privacy Policy");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_PRIVACY", "http://www.vendor.example/about/privacy");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_SUPPORT_TEXT", "Contact Us");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "LINK_SUPPORT", "http://www.vendor.example/support");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "HEADER_BACK_DIALOG", "Payment in Progress");
                dialogs.put(d.getKey(), d);

                message = "It may take a few minutes to complete the order. It cannot be canceled. Wait for order to complete?";
                d = new DialogText(
                        "BACK_MESSAGE", message);
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "BUTTON_BACK", "Back");
                dialogs.put(d.getKey(), d);

                d = new DialogText(
                        "BUTTON_WAIT", "Wait");
                dialogs.put(d.getKey(), d);

                panelView.showPurchase(dialogs);
                return;
            }

            this.paymentApi = new PaymentApi(
                    this.transaction.getServerUrl());

            // send the message requesting the configuration
            this.handler.obtainMessage(101).sendToTarget();

        } catch (Exception err) {
            Log.e(LOG_TAG, "Uncaught Exception", err);
            if (this.handler != null) {
              // 307: show the unknown error dialog
              this.handler.obtainMessage(307).sendToTarget();
            }

        }
    }

    @Override
    protected void onDestroy() {

        cancelTasks();

        if (this.retryHandler != null) {
            this.retryHandler.shutdown();
        }

        if (this.smsReceiver != null) {
            this.getApplicationContext().unregisterReceiver(
                    this.smsReceiver);
            this.smsReceiver = null;
        }

        // clear references
        this.transaction = null;
        this.paymentApi = null;
        this.reporter = null;
        this.response = null;
        this.panelView = null;
        this.handler = null;

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.panelView != null) {
            if (!this.panelView.handleKey(keyCode)) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.panelView != null) {
            this.setContentView(this.panelView.getView());
        }
    }

}
