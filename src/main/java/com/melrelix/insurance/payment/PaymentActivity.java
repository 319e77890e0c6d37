package com.melrelix.insurance.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Window;

/**
 * Base screen for a payment flow. It binds the payment service chosen by the launch action and
 * reports the outcome through finishWithResult.
 */
public abstract class PaymentActivity extends Activity {
    private ServiceConnection serviceConnection = new PaymentConnection(this);
    protected Handler handler;
    private int statusCode, cancelCode, resultCode;
    
    protected void finishWithStatus(){
        finishWithResult(statusCode);
        finish();
    }
    
    /**
     * With a handler, the status is posted as a message. Without one, the status is broadcast
     * and the activity finishes.
     */
    protected void sendStatus(int status){
        if(handler != null){
            handler.sendEmptyMessage(status);
        }else{
            Intent intent = new Intent("com.melrelix.insurance.payment.status");
            intent.putExtra("com.melrelix.insurance.payment.status", status);
            sendBroadcast(intent);
            finish();
        }
    }
    
    protected abstract void startPayment(Intent intent);

    protected abstract void onServiceBound(IBinder payService);
    
    protected void cancelPayment(){
        finishWithResult(cancelCode);
    }
    
    protected void setResultCode(int resultCode){
        this.resultCode = resultCode;
    }
    
    protected int getResultCode(){
        return resultCode;
    }
    
    public void finishWithResult(int resultCode){
        this.resultCode = resultCode;
        sendStatus(resultCode);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        Intent serviceIntent = new Intent(intent.getAction());
        if(intent.getAction().equals(getApplicationInfo().packageName+PaymentIntent.SMS_PAYMENT_ACTION)){
            serviceIntent.setClass(this, SMSPayment.class);
        }else if(intent.getAction().equals(getApplicationInfo().packageName+PaymentIntent.WAP_PAYMENT_ACTION)){
            serviceIntent.setClass(this, WapPayment.class);
        }else if(intent.getAction().equals(getApplicationInfo().packageName+PaymentIntent.WEB_PAYMENT_ACTION)){
            serviceIntent.setClass(this, WebPayment.class);
        }
        // The codes are read only after a successful bind; absent extras give -1. resultCode
        // starts at cancelCode, so if nothing sets it, the result counts as a cancel.
        if(bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)){
            statusCode = intent.getIntExtra("com.melrelix.insurance.payment.status", -1);
            cancelCode = intent.getIntExtra("com.melrelix.insurance.payment.cancel", -1);
            resultCode = cancelCode;
            startPayment(intent);
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r=false;
        // Back reports the cancel code and is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult(cancelCode);
            r=true;
        }else{
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }
}
