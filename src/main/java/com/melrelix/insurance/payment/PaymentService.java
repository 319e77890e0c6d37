package com.melrelix.insurance.payment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.melrelix.insurance.util.Logger;

public abstract class PaymentService extends Service {
    private IBinder binder=new PaymentBinder(this);
    public static String lastAction;
    protected Intent startIntent;
    private PaymentHandler handler;
    protected Activity hostActivity;
    
    /**
     * Needs startIntent to be set. The copy's action is replaced by the action stored as an extra.
     */
    protected Intent copyStartIntent(){
        Intent intent=new Intent(startIntent);
        
        intent.setAction(startIntent.getStringExtra("com.melrelix.insurance.payment.action"));
        return intent;
    }

    abstract protected void handleStart(Intent intent);
    
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
     */
    protected void showPrompt(String prompt,int action){
        Intent intent = new Intent(this,PromptActivity.class);
        intent.setAction(startIntent.getStringExtra("com.melrelix.insurance.payment.action"));
        intent.putExtra("PaymentPrompt", prompt);
        intent.putExtra("com.melrelix.insurance.payment.status", action);
        intent.putExtra("PaymentType", startIntent.getIntExtra("PaymentType", -404));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
	protected void showSingleCharges(String prompt, int action) {
		Intent intent = new Intent(this,SingleChargesActivity.class);
		int paytype = startIntent.getIntExtra("PaymentType",-404);
		intent.setAction(startIntent.getStringExtra("com.melrelix.insurance.payment.action"));
		intent.putExtra("PaymentPrompt", prompt);
		intent.putExtra("com.melrelix.insurance.payment.status", action);
		intent.putExtra("PaymentType", paytype);
		intent.putExtra("yesbuttonmessage", startIntent.getStringExtra("yesbuttonmessage"));
		intent.putExtra("nobuttonmessage", startIntent.getStringExtra("nobuttonmessage"));
		intent.putExtra("secretcall", startIntent.getBooleanExtra("secretcall", false));
		intent.putExtra("freefunc", startIntent.getStringExtra("freefunc"));
		intent.putExtra("memberfunc", startIntent.getStringExtra("memberfunc"));
		intent.putStringArrayListExtra("featurename", startIntent.getStringArrayListExtra("featurename"));
		intent.putStringArrayListExtra("featuremember", startIntent.getStringArrayListExtra("featuremember"));
		intent.putStringArrayListExtra("featureuser", startIntent.getStringArrayListExtra("featureuser"));
		intent.putExtra("featureList", startIntent.getSerializableExtra("featureList"));
		Logger.log("wwwwwwwwwwwwwwwwwwww", "SingleChargesActivity mActivity == null");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
    
    /**
     * Notifies the handler if one exists, then stops the service and releases PaymentManager.
     */
    protected void stopWithStatus(int statusCode){
        if(handler != null){
            handler.sendEmptyMessage(statusCode);
        }
        stopSelf();
        PaymentManager.release();
    }
    
    /**
     * @return 返回true则会stopSelf()
     * */
    @SuppressWarnings("deprecation")
	protected boolean handleMessage(Message msg){
        // 1001 shows the reconfirm prompt if one exists, replying with 1002; otherwise it starts
        // at once. 1002 starts. Any other code is treated as final and stops the service.
        boolean r=false;
        String prompt;
        switch(msg.what){
        case 1001:
            prompt=startIntent.getStringExtra("PaymentReConfirmPrompt");
            if(prompt!=null && prompt.length()>0){
                showPrompt(prompt,1002);
            }else{
                Intent intent=copyStartIntent();
                handleStart(intent);
            }
            break;
        case 1002:
            Intent intent=copyStartIntent();
            handleStart(intent);
            break;
        default:
            stopWithStatus(msg.what);
            r=true;
        }
        return r;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        String action=intent.getAction();
        // Only actions starting with this package name get the binder; other callers get null.
        return action!=null && action.startsWith(getPackageName())?binder:null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if(intent!=null){
            // Reports -200 and clears startIntent, so the next start request is accepted.
            if(intent.getBooleanExtra("destroy", false)){
                stopWithStatus(-200);
                startIntent=null;
            }else{
                lastAction=intent.getStringExtra("com.melrelix.insurance.payment.action");
                // While a payment is in progress, later start requests are ignored, though
                // lastAction is still updated.
                if("com.melrelix.insurance.payment.start".equals(intent.getAction()) && startIntent==null){
                    hostActivity=PaymentManager.getActivity();
                    handler=PaymentManager.getHandler(intent.getStringExtra("com.melrelix.insurance.payment.key"));
                    startIntent=intent;
                    String prompt=intent.getStringExtra("PaymentPrompt");
                    String repromt=intent.getStringExtra("PaymentReConfirmPrompt");
                    int paytype = intent.getIntExtra("PaymentType",-404);                    
                    if(prompt!=null && prompt.length()>0){
                        // Types 21 and 12 use PromptActivity; every other type uses
                        // SingleChargesActivity.
                        if(paytype!=21 && paytype!=12){
                        	showSingleCharges(prompt,1001);
                        }else{
                            showPrompt(prompt, 1001);
                        }
                    }else if(repromt!=null && repromt.length()>0){
                    	if(paytype!=21 && paytype!=12){
                    		showSingleCharges(repromt,1002);
                        }else{
                        	 showPrompt(repromt, 1002);
                        }
                    }else{
                        // With no prompt of either kind, payment starts without confirmation.
                        handleStart(copyStartIntent());
                    }
                }
            }
        }
    }
}
