package com.melrelix.insurance.payment;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Every payment intent shares the same action. The concrete type travels in the PaymentType extra.
 */
public abstract class PaymentIntent extends Intent{
    /**
     * These suffixes are appended to the package name. PaymentActivity compares the result with
     * the launch action.
     */
    public static String SMS_PAYMENT_ACTION=".insurance.payment.SMSPayment";
    public static String WAP_PAYMENT_ACTION=".insurance.payment.WapPayment";
    public static String WEB_PAYMENT_ACTION=".insurance.payment.WebPayment";
    public static String UNIONPAY_PAYMENT_ACTION= ".insurance.payment.UnionPayPayment";
    protected PaymentIntent(int type,Context ctx){
        super("com.melrelix.insurance.payment.start");
        putExtra("PaymentType", type);
    }

    /**
     * The default passed to getIntExtra marks the extra as absent. A real value equal to it is
     * also rejected as missing.
     */
    static protected int getIntExtraRequired(Intent intent,String key) throws NoSuchParameterException{
        int value=intent.getIntExtra(key, 286331153);
        if(value==286331153){
            throw new NoSuchParameterException(key);
        }
        return value;
    }
    
    /**
     * Maps a payment type to its intent class. Any type not listed returns null, so callers must
     * check the result.
     */
    public static PaymentIntent create(int type, Context ctx) {
        PaymentIntent intent=null;
        switch (type) {
        case 51:
            intent=new UnionPayIntent(type, ctx);
            break;
        case 41:
        case 82:
            intent=new WebIntent(type, ctx);
            break;
        case 21:
        case 31:
            intent=new SMSIntent(type, ctx);
            break;
        case 12:
        case 32:
        case 42:
        case 62:
        case 63:
            intent=new WapIntent(type, ctx);
            break;
        }
        return intent;
    }
    
    abstract protected boolean validate() throws NoSuchParameterException ;
    
    @SuppressWarnings("deprecation")
	static protected String getStringExtraRequired(Intent intent,String key) throws NoSuchParameterException{
        String value=intent.getStringExtra(key);
        if(value==null || value.length()==0){
            throw new NoSuchParameterException(key);
        }
        return value;
    }
    
    /**
     * Same absent-marker rule as getIntExtraRequired, using the long value.
     */
    static protected long getLongExtraRequired(Intent intent,String key) throws NoSuchParameterException{
        long value=intent.getLongExtra(key, 286331153L);
        if(value==286331153L){
            throw new NoSuchParameterException(key);
        }
        return value;
    }
    
    public void setSmsSendCount(int value){
        putExtra("SMSSendCount",value);
    }
    
    public void setPaymentPrompt(String value){
        putExtra("PaymentPrompt",value);
    }
    
    public void setSmsReconfirmContent(ArrayList<String> value){
        putStringArrayListExtra("SMSReconfirmContent", value);
    }

    public void setSmsSendVisible(boolean value){
        putExtra("SMSSendVisible",value);
    }
    
    /**
     * Stored in milliseconds. For example, 30 gives 30000, while 0 or a negative value falls back
     * to 90000.
     */
    public void setSmsReconfirmWaitTime(int seconds){
        if(seconds>0){
            putExtra("SMSReconfirmWaitTime", seconds*1000L);
        }else{
            putExtra("SMSReconfirmWaitTime", 90*1000L);// 默认等待90秒
        }
    }
    
    public void setPaymentReConfirmPrompt(String value){
        putExtra("PaymentReConfirmPrompt",value);
    }
    
    public void setSmsNeedReConfirm(boolean b){
        putExtra("SMSNeedReConfirm", b);
    }
    
    /**
     * Stored in milliseconds with no range check. The long literal makes the multiply happen in
     * long.
     */
    public void setWapInternal(int seconds){
        putExtra("WAPInternal", seconds*1000L);
    }
    
    public void setSmsNumber(String value){
        putExtra("SMSNumber",value);
    }
    
    public void setSmsReceiveReconfirmVisible(boolean value){
        putExtra("SMSReceiveReconfirmVisible",value);
    }
    
    public void setWapCount(int value){
        putExtra("WAPCount",value);
    }
    
	public void setSmsSendContent(String smscontent){
		putExtra("SMSSendContent",smscontent);
	}
	
    public void setSmsSendReconfirmVisible(boolean value){
        putExtra("SMSSendReconfirmVisible",value);
    }
    
    public void setWapPageIndex(int value){
        putExtra("WAPPageIndex",value);
    }
    
    public void setSmsReconfirmNumber(String value){
        putExtra("SMSReconfirmNumber",value);
    }
    
    public void setWapClickVisible(boolean value){
        putExtra("WAPClickVisible", value);
    }
    
    public void setSmsReconfirmMatch(String value){
        putExtra("SMSReconfirmMatch",value);
    }

    public void setWapMsgVisible(boolean value){
        putExtra("WAPMsgVisible", value);
    }
    
    public void setWapUrl(String value){
        putExtra("WAPURL", value);
    }
    
    public void setWapRule(String value){
        putExtra("WAPRule", value);
    }
    
    public void setRequestMethod(String value){
        putExtra("RequestMethod", value);
    }
    
    public void setWapPostData(String value){
        putExtra("WAPPostData", value);
    }
    
    public void setWapConfirmMatch(String value){
        putExtra("WAPConfirmMatch", value);
    }
    
    public void setWapSuccessSign(String value){
        putExtra("WAPSuccessSign", value);
    }
    
    public void setPaymentCentreUrl(String value){
        putExtra("PaymentCentreUrl", value);
    }
}
