package com.melrelix.insurance.payment;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;

import com.melrelix.insurance.LayoutRes;

public class ProgressActivity extends PaymentActivity {

    @Override
    protected void startPayment(Intent intent) {
        setContentView(LayoutRes.progress);
    }
    
    @Override
    protected void onServiceBound(IBinder service) {
        // Hands the handler a ProgressCallback for this activity under message code 1004.
        Message msg=new Message();
        msg.what=1004;
        msg.obj=new ProgressCallback(this);
        handler.sendMessage(msg);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r=false;
        // Back is consumed here. Unlike the base class, this screen never reports a cancel.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //can not cancel payment;
            r=true;
        }else{
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }
}
