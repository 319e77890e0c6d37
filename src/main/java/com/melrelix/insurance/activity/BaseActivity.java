/*
 * Base activity for the insurance screens. From onCreate to onDestroy it listens for
 * ActivationConstants.BROADCAST_ACTION on the application context, and it adds a customer-service
 * menu item. It keeps a loading dialog and a ConfirmDialog, each replacing its previous instance,
 * plus a wait dialog. onResume re-shows open dialogs below SDK 16, wires the go_back view, and
 * forwards any payment result found in the text from z.a() to the UnionPayPayment handler. Most
 * on* hooks are empty for subclasses. nextPayment steps through the current payment's product
 * messages one dialog at a time.
 */
package com.melrelix.insurance.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationConstants;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.activation.PaymentItem;
import com.melrelix.insurance.activation.channel.Payment;
import com.melrelix.insurance.activation.channel.UnionPayPayment;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.payment.PaymentHandler;
import com.melrelix.insurance.ui.dialog.ConfirmDialog;
import com.jallaren.antivirus.ui.dialog.ProgressDialog2;
import com.melrelix.insurance.util.DeviceUtil;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.Logger;

public class BaseActivity extends Activity {
	private ProgressDialog2 loadingDialog = null; //正在加载对话框
	private ProgressDialog2 secondaryDialog = null; //正在扫描对话框
	public ProgressDialog2 waitDialog = null; //正在校验（请稍候）对话框
	/**
	 * showCustomDialog and showHtmlDialog cancel the current instance before creating a new one.
	 */
	public ConfirmDialog customDialog = null;
	/**
	 * Index of the next product message nextPayment will show; it goes back to 0 when the list is
	 * used up or missing.
	 */
	public int paymentIndex = 0;
	Payment payment = null;
	private View goBackView;
    /**
     * Set in onCreate; until then the dismiss helpers do nothing.
     */
    protected boolean isCreated = false;
    /**
     * Registered on the application context in onCreate. Because that context holds it, the
     * unregister in onDestroy is what detaches it.
     */
    private BroadcastReceiver resultReceiver;
    DialogInterface.OnCancelListener cancelListener = new ActivityCancelListener(this);
    
    public BaseActivity() {
    	resultReceiver = new ReceiverCallback(this);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ActivationConstants.BROADCAST_ACTION);
		BaseActivity.this.getApplicationContext().registerReceiver(resultReceiver, filter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the one onMenuItemSelected matches. Returning true lets the menu show.
		menu.add(0, 1, 0, getString(StringRes.menu_customer_service));
		return true;
	}
	
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == 1) {
            // The service number from DeviceInfo fills the format string. The cancel button name
            // is null, so a one-button dialog is shown, and OK cancels it and clears the field.
            // Returning true consumes every item, not only id 1.
            String OfficialCustomerTel = String.format(getString(StringRes.customer_service_format), DeviceInfo.getServiceNumber(BaseActivity.this));
            showCustomDialog(getString(StringRes.dialog_title), OfficialCustomerTel, getString(StringRes.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.cancel();
                    customDialog = null;
                }
            }, null, null, true);
            EventTracker.track(BaseActivity.this, EventTracker.CLICK_CUSTOMER_SERVICE);   // 点击“官方客服”
        }
        return true;
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
 
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy.
		BaseActivity.this.getApplicationContext().unregisterReceiver(resultReceiver);
		super.onDestroy();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// Only on SDK levels below 16, each dialog that is still showing is dismissed and shown
		// again.
		if (DeviceUtil.getSdkVersion() < 16) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog.show();
			}
			
			if(secondaryDialog != null && secondaryDialog.isShowing()) {
				secondaryDialog.dismiss();
				secondaryDialog.show();
			}
			
			if(customDialog != null && customDialog.isShowing()) {
				Logger.d("BaseActivity", "mCustomDialogButton.dismiss()");
				customDialog.dismiss();
				customDialog.show();
			}
		}
		
		// Looked up on every resume; layouts without go_back get no handler.
		goBackView = findViewById(IdRes.go_back);
		if(goBackView != null) {
			Logger.d("BaseActivity", "mGoBack != null");
			goBackView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissWaitDialogAndFinish();
				}
			});
		}
		
		//银联支付
		String strResult = com.unionpay.upomp.tbow.activity.z.a();
		if (strResult != null && strResult.contains("UpPay.Rsp")) {
			Logger.i("sssss", "银联支付结果：" + strResult);
			if(strResult.contains("<respCode>0000</respCode>")) {
				sendPaymentMessage(100);
			} else {
				sendPaymentMessage(-300);
			}
		}
	}

    /**
     * The message reaches only the handler of the current ActivationHelper payment, and only if
     * that payment is a UnionPayPayment with a handler; otherwise it is dropped.
     */
    private void sendPaymentMessage(int msgwhat) {
		if (ActivationHelper.getPayment() != null && ActivationHelper.getPayment() instanceof UnionPayPayment) {
			PaymentHandler handler = ((UnionPayPayment) ActivationHelper.getPayment()).getHandler();
			if (handler != null) {
				handler.sendEmptyMessage(msgwhat);
			}
		}
    }

	public void onPaymentReady() {
		
	}

	public void onPolicyLoaded() {
	}

	public void onNetConnectFail() {
	}

	public void onRequestStart() {
	}

	public void onRequestEnd() {
	}

	public void onPaySuccess() {
	}

	public void reloadViews() {
	}

	public void showErrorDialog() {
	}

	public void refreshPolicyInfo() {
	}
	
	public void showToast(final int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}
	
	public void setPayment(Payment payment) {
		this.payment = payment;
	}
	
	/**
	 * The from argument is ignored. Calling onResume directly repeats the dialog, back-view and
	 * payment-result steps.
	 */
	public void refresh(String from) {
		onResume();
	}
	
	/**
	 * Always makes the progress dialog cancelable; showProgressDialog does not use the title.
	 */
	public void showDialog(String msg, String title){
		showProgressDialog(msg, title, true);
	}
	
	/**
	 * A non-empty cancel name gives a two-button dialog. Otherwise the dialog has one button and
	 * cancelListener is not used. With isTextView false, the content is shown as HTML in the web
	 * view inside a black-text div, and the text view is hidden.
	 */
	public void showCustomDialog(String tittle, String content, String confirmBtnName, View.OnClickListener confirmListener, String cancelBtnName, View.OnClickListener cancelListener, boolean isTextView) {
		if(customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
		if(!TextUtils.isEmpty(cancelBtnName)) {
			customDialog = new ConfirmDialog(this, tittle, content, confirmBtnName, cancelBtnName);
			customDialog.setConfirmListener(confirmListener);
			customDialog.setCancelListener(cancelListener);
		} else {
			customDialog = new ConfirmDialog(this, tittle, content, confirmBtnName);
			customDialog.setConfirmListener(confirmListener);
		}
		if (!isTextView) {
			customDialog.getTextView().setVisibility(View.GONE);
			customDialog.getWebView().setVisibility(View.VISIBLE);
			customDialog.getWebView().getSettings().setDefaultTextEncodingName("UTF-8");;
			customDialog.getWebView().loadDataWithBaseURL(null, "<div style=\"" + "color: #000000" + "\">" + content + "</div>", "text/html", "UTF-8", null);
		}
		customDialog.show();
	}
	
	/**
	 * 显示等待对话框
	 * @param msg 加载对话框的一些提示信息
	 */
	public void showProgressDialog(String msg, String tittle, boolean b){
		// The old dialog is dismissed only if it is showing and the activity is not finishing, but
		// the field is replaced either way. The new dialog is shown only while not finishing.
		if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new ProgressDialog2(BaseActivity.this);
		loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(msg);
		if(b) {
			// The cancel listener is set only when b makes the dialog cancelable; the key listener
			// is always set.
			loadingDialog.setOnCancelListener(new DismissCancelListener(this));
		}
		loadingDialog.setOnKeyListener(new DialogKeyListener(this));
		loadingDialog.setCancelable(b);
		if(!isFinishing()) {
			loadingDialog.show();
		}
	}
	
	/**
	 * Not cancelable, so the dialog closes only through its confirm button, whose ConfirmListener
	 * receives shouldFinish.
	 */
	public void showHtmlDialog(String message, final boolean shouldFinish) {
		if(customDialog != null) {
			customDialog.cancel();
			customDialog = null;
		}
		customDialog = new ConfirmDialog(this, getString(StringRes.dialog_title), message, getString(StringRes.ok));
		customDialog.setCancelable(false);
		customDialog.getTextView().setVisibility(View.GONE);
		customDialog.getWebView().setVisibility(View.VISIBLE);
		customDialog.getWebView().getSettings().setDefaultTextEncodingName("UTF-8");;
		customDialog.getWebView().loadDataWithBaseURL(null, "<div style=\"" + "color: #000000" + "\">" + message + "</div>", "text/html", "UTF-8", null);
		customDialog.setConfirmListener(new ConfirmListener(this, shouldFinish));
		customDialog.show();
	}
	
	public void onPaymentStarted() {
	}
	
	public void onPaymentProgress(int progress) {
	}
	
	public void showMessage(String message){
		showHtmlDialog(message, true);
	}
	
	public void showWaitDialog(String message, String tittle) {
		// Any earlier waitDialog is overwritten without being dismissed. WaitThread starts right
		// after the dialog is shown.
		waitDialog = new ProgressDialog2(this);
        waitDialog.setMessage(message);
		waitDialog.setCancelable(false);
		waitDialog.setCanceledOnTouchOutside(false);
		waitDialog.setOnKeyListener(new WaitKeyListener(this));
		waitDialog.show();
		new WaitThread(this).start();
	}
	
	/**
	 * The field is nulled only when the dialog was showing.
	 */
	public void dismissProgressDialog() {
		if (isCreated) {
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
	
	public void onPaymentDone() {
		
	}
	
	public void onPaymentCancelled() {
		
	}
	
	/**
	 * A null payment gives true. Missing product info or messages finish the payment activity for
	 * UnionPayPayment, reset the index and give true. With 2 messages, calls return false (shows
	 * message 0), false (shows message 1), then true (resets to 0 and shows message 0 again).
	 */
	public boolean nextPayment() {
		if(payment != null) {
			if(payment.getProductInfo() == null || payment.getProductInfo().messages == null) {
				if(payment instanceof UnionPayPayment) {
					Logger.d("BaseActivity", "finishPaymentActivity()");
					Payment.finishPaymentActivity();
				}
				paymentIndex = 0;
				return true;
			}
			int count = payment.getProductInfo().messages.size();
			
			if(paymentIndex >= 0 && paymentIndex < count) {
				showMessage(((PaymentItem) payment.getProductInfo().messages.get(paymentIndex)).content);
				paymentIndex++;
				return false;
			} else {
				paymentIndex = 0;
				if(count > 0)
					showMessage(((PaymentItem) payment.getProductInfo().messages.get(paymentIndex)).content);
			}
		}
		return true;
	}
	
	public void dismissSecondaryDialog() {
		if (isCreated) {
			if(secondaryDialog != null && secondaryDialog.isShowing()) {
				secondaryDialog.dismiss();
				secondaryDialog = null;
			}
		}
	}
	
	/**
	 * Before onCreate this does nothing at all, not even finish.
	 */
	public void dismissWaitDialogAndFinish() {
		if(isCreated) {
			if(waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
				waitDialog = null;
			}
			finish();
		}
	}
}
