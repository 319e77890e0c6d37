/*
 * Full-screen activity that leads the user through a series of billing screens built from data in
 * its start intent. onCreate parses that data, loads bitmaps, builds a window with a title image
 * above a swappable content area and shows the entry screen. executeNextAction then creates one
 * ClientAction per dialog and steps through them by index; an action that returns true schedules
 * the next one on the main-thread handler. setView draws each screen from the message map stored
 * for its index in billingData, and finish or fail screens are appended to the same list. A timer
 * restarted with each progress dialog and three finish methods report the outcome to the caller as
 * result codes -1, -100 or 0.
 */
package com.jallaren.billing.boku.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.billing.boku.sdk.action.ActionContext;
import com.jallaren.billing.boku.sdk.action.ActionWrapper;
import com.jallaren.billing.boku.sdk.action.ClientAction;
import com.jallaren.billing.boku.sdk.data.BillingData;
import com.jallaren.billing.boku.sdk.data.BillingData.ClientMessageKey;
import com.jallaren.billing.boku.sdk.data.BillingDataParser;
import com.jallaren.billing.boku.sdk.data.BillingDialogInfo;
import com.jallaren.billing.boku.sdk.log.BokuLogger;
import com.jallaren.billing.boku.sdk.sms.SmsHelper;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <li>
 * Description: 页面显示面板.封装所有要实现的方法
 * </li>
 */
public class BokuPaymentActivity extends Activity {
	
	private static BokuLogger logger = BokuLogger.getLogger(BokuPaymentActivity.class);
	
	/**
	 * Intent extra keys: BillingData carries URL-encoded JSON, and PaymentTimeOut carries a
	 * timeout in milliseconds read as a long.
	 */
	public final static String IntentExtra_BillingData = "BillingData";
	public final static String IntentExtra_PaymentTimeOut = "PaymentTimeOut";

	/** 每个页面的context */
	private ActionContext context;
	/** 页面集合 */
	private List actionList;
	
	/**填充内容的layout */
	private LinearLayout root;
	/** 内容框架 */
	private LinearLayout win;
	
	/**
	 * Title and button backgrounds loaded by initBitmapRes; btn_bg_p backs the positive button and
	 * btn_bg_n the negative one.
	 */
	private Bitmap title_bg;
	private Bitmap btn_bg_p;
	private Bitmap btn_bg_n;

	/**
	 * Bound to the main looper in onCreate; it runs the next-action tasks and the payment timeout.
	 */
	private Handler handler;
	
	/** 短信模块 */
	private SmsHelper smsMgr;
	
	/**
	 * Parsed from the intent, and given new entries at runtime when finish or fail screens are
	 * appended.
	 */
	private BillingData billingData;
	
	/**
	 * 10dp and 16dp in pixels for this screen, set by initConstant before any layout is built.
	 */
	private int pxOfdp10;
	private int pxOfdp16;
    
	ProgressDialog waitProcessDialog;
	/**
	 * Tracks whether waitProcessDialog is up, so opening and closing each act only once.
	 */
	boolean prgressDialogShow = false;
	String progressMessage = null;
	/**
	 * Default of 60000 ms, replaced by the intent extra only when that extra is positive.
	 */
	private long paymentTimeOut = 1 * 60 * 1000;

	/**
	 * 将非空的子控件依次加入父容器
	 */
	private void addView(ViewGroup parent, View ... children){
		// Null children are skipped, so callers can pass buttons that were never created.
		for(View child : children){
			if(child != null){
				parent.addView(child);	
			}
		}
	}
	
	/**构造页指示链*/
	private List buildActionList() {
		int dialogCount = billingData.getDialogCount();
		logger.debug("" + dialogCount);
		List actionList = new ArrayList(dialogCount);
		for(int i = 0; i < dialogCount; i++){
			BillingDialogInfo dialog = billingData.getDialog(i);
			
			// A null dialog aborts the whole build with an exception rather than leaving a gap in
			// the indices.
			if(dialog == null){
				throw new RuntimeException("ClietnAction[" + i + "] is null");
			}
			
			actionList.add(ClientAction.create(dialog));
		}
		
		return actionList;
	}

	/** 执行该页面 */
	private void executeAction(int currentSeq) {
		// An index past the last action means the flow is complete.
		if(currentSeq < actionList.size()){	
			context.setCurrentIndex(currentSeq);
			ClientAction curAction = (ClientAction) actionList.get(currentSeq);
			boolean executeNext = curAction.execute(context);

			// Posting instead of calling directly lets the current action return before the next
			// one starts, so chained actions do not nest on the stack.
			if(executeNext){
				handler.post(new ExecuteNextActionTask(this));
			}
		}else{
			// showFinishDialog appends an action at this very index and calls back here, and that
			// index then falls inside the list.
			closePrgressDialog();
			showFinishDialog();
		}
	}
	
	/**初始化容器 */
	private void initBaseLayout() {
		this.win = new LinearLayout(this);
		win.setOrientation(LinearLayout.VERTICAL);
		setSize(win, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		ImageView titleImage = new ImageView(this);
		titleImage.setBackgroundColor(Color.parseColor(""));
		titleImage.setImageBitmap(title_bg);
		titleImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Needs title_bg, so initBitmapRes must run first.
		double bitmapRatio = ((double)title_bg.getWidth()) / title_bg.getHeight();

		WindowManager wmManager = this.getWindowManager();
		int width = wmManager.getDefaultDisplay().getWidth();
        int height = wmManager.getDefaultDisplay().getHeight();
        logger.debug("" + width + "," + height);
        
		// The title height follows the bitmap's aspect ratio at 90% of screen width: a 600x200
		// image (ratio 3) on a 720-px-wide screen gets 648 / 3 = 216 px.
		setSize(titleImage, LayoutParams.FILL_PARENT, (int)((width*0.9)/bitmapRatio));
		win.addView(titleImage);
		
		// win becomes the whole content view; setView later adds and swaps the page body under the
		// title.
		this.setContentView(win);
	}
	
	/** 初始化计费数据 */
	private boolean initBillingData(){
		Intent startIntent = this.getIntent();

		// A missing or non-positive extra keeps the default timeout.
		long timeOut = startIntent.getLongExtra(BokuPaymentActivity.IntentExtra_PaymentTimeOut, 0);
		if(timeOut > 0){
			paymentTimeOut = timeOut;
		}
		logger.debug("" + paymentTimeOut);
		
		String billingDataJson = startIntent.getStringExtra(BokuPaymentActivity.IntentExtra_BillingData);

		try {
			logger.debug("" + billingDataJson);
			// Any decoding or parse failure, including a missing extra (decode throws on null), is
			// caught and returned as false so that onCreate can close the activity.
			billingDataJson = URLDecoder.decode(billingDataJson, "UTF-8");
			logger.debug("" + billingDataJson);
		    billingData = BillingDataParser.parse(billingDataJson);
		} catch (Exception e) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			logger.error("", e);
			return false;
		} 
		
		return true;
	}
	
	/** 获取资源文件的图片资源 */
	private void initBitmapRes() {
		ClassLoader cl = this.getClassLoader();

		// The images are read as class-path resources through the class loader, not as Android
		// resources.
		InputStream is = cl.getResourceAsStream("res/title_bg.png");
		this.title_bg = BitmapFactory.decodeStream(is);

		is = cl.getResourceAsStream("res/btn_bg_p.png");
		this.btn_bg_p = BitmapFactory.decodeStream(is);

		is = cl.getResourceAsStream("res/btn_bg_n.png");
		this.btn_bg_n = BitmapFactory.decodeStream(is);
	}

	/** 初始化变量 */
	private void initConstant() {
		float density = this.getResources().getDisplayMetrics().density;

		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.75, 10dp is 17.5,
		// and adding 0.5 gives 18.
		this.pxOfdp10 = (int) (10 * density + 0.5f);
		this.pxOfdp16 = (int) (16 * density + 0.5f);
	}

	/**短信初始化 */
	private void initSMSFunction(){
		SmsHelper smsMgr = SmsHelper.getInstance(this);
		this.setSmsMgr(smsMgr);
	}
	
	/**付款失败,回到调用程序，代码-100表示失败 */
	final void paymentFail() {
		// Each of the three outcome methods sets its code and then finishes, so the caller
		// receives that code.
		setResult(-100);
		this.finish();
	}

	/** 付款成功,回到调用程序，返回码-1表示成功 */
	final void paymentSuccess() {
		setResult(RESULT_OK);
		this.finish();
	}

	/**取消,回到调用程序,返回码0表示取消 */
	final void cancelPayment(){
		setResult(0);
		this.finish();
	}
	
	//------设置控件属性-----------------------

	/**setting view's width and high */
	private void setSize(View view, int w, int h) {
		LayoutParams param = new LayoutParams(w, h);
		view.setLayoutParams(param);
	}

	/**setting the size of view*/
	private void setSizeAndMargin(View view, int w, int h, int mL, int mT, int mR, int mB) {
		MarginLayoutParams param = new MarginLayoutParams(w, h);
		param.setMargins(mL, mT, mR, mB);
		view.setLayoutParams(param);
	}

	/**setting the  layout size					  */
	private void setSizeAndWeight(View view, int w, int h, float weight) {
		LayoutParams param = new LayoutParams(w, h, weight);
		view.setLayoutParams(param);
	}

	
	/**设置layout*/
	private void setSizeAndWeight(View view, int w, int h, float weight, int mL, int mT, int mR, int mB) {
		LayoutParams param = new LayoutParams(w, h, weight);
		param.setMargins(mL, mT, mR, mB);
		view.setLayoutParams(param);
	}
	
	/**显示支付成功对话框*/
	private void showFinishDialog() {
		logger.debug("");
		// The new screen goes at index actionList.size(), one past the parsed dialogs, and its
		// message is stored under that same index so setView can find it.
		int currentActionIdx = actionList.size();

		ShowFinishAction action = new ShowFinishAction(this);

		String msg = "Payment complate. Your phone bill was charged.";

		this.billingData.putMap(currentActionIdx, ActionWrapper.createMessageData(msg));
		this.actionList.add(new ActionWrapper(action));
		executeAction(currentActionIdx);
	}

	/**初始化布局并启动模块 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		// Created first because the timeout and next-action tasks post to it.
		this.handler = new Handler(this.getMainLooper());

		// Window features must be requested before any content is set, and content is set later in
		// initBaseLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initConstant();
		
		// Nothing else can be built without billing data, so the activity closes before the SMS
		// helper or the layout is set up.
		if(!initBillingData()){
			logger.warn("");
			this.finish();
			return;
		}
		
		initSMSFunction();
		// Order matters: the bitmaps come before the base layout, which sizes the title from
		// title_bg, and the layout comes before setView, which adds into win.
		initBitmapRes();
		initBaseLayout();
		
		// Index -1 selects the entry screen's message map, shown before any action runs.
		this.setView(-1, new InitialViewListener(this), null);
	}
	
	/** 打开要显示的对话框*/
	public void openProgressDialog(int currentActionIdx) {
		// Each call restarts the timeout, even when the dialog is already showing.
		initPaymentTimeoutAction();
		
		if(!this.prgressDialogShow){
			// A progress message in the current action's map replaces the stored one; without one,
			// the previous message is reused.
			Map data = this.billingData.getMap(currentActionIdx);

			if(data != null){
				String message = (String) data.get(ClientMessageKey.PROGRESS_MESSAGE.name());
				if(message != null){
					this.progressMessage = message;
				}
			}

			OpenProgressTask openProgressTask = new OpenProgressTask(this);
			// runOnUiThread lets this be called from any thread.
			this.runOnUiThread(openProgressTask);
		}
	}

	/**关闭正在处理对话框 */
	public void closePrgressDialog() {
		// Cancelling the timer here means a step that has finished or closed cannot later trigger
		// the timeout.
		removePaymentTimeoutAction();
		
		if(this.prgressDialogShow){
			this.waitProcessDialog.dismiss();
			this.prgressDialogShow = false;
		}
	}

	/**开始加载下一个页面 */
	public void executeNextAction() {
		// The action list and context are built on the first call only; a context index of -1
		// makes that first call run action 0.
		if(this.context == null){
			this.actionList = buildActionList();
			this.context = new ActionContext(this, this.actionList.size());
			this.context.setCurrentIndex(-1);
		}

		int currentActionIdx = context.getCurrentIndex() + 1;
		executeAction(currentActionIdx);
	}

	@Override	
	public void finish() {
		super.finish();
	}

	public SmsHelper getSmsMgr() {
		return smsMgr;
	}

	/** 开始计时 */
	public void initPaymentTimeoutAction(){
		logger.debug("");
		// Removing before posting keeps at most one pending timeout, so repeated calls restart the
		// countdown instead of stacking.
		this.handler.removeCallbacks(this.PaymentTimeOutAction);
		this.handler.postDelayed(this.PaymentTimeOutAction, paymentTimeOut);
	}

	/** 取消是否在超时计数的状态 */
	public void removePaymentTimeoutAction(){
		logger.debug("");
		this.handler.removeCallbacks(this.PaymentTimeOutAction);
	}
	
	/**设置短信模块*/
	public void setSmsMgr(SmsHelper smsMgr) {
		this.smsMgr = smsMgr;
	}

	/** 设置对话框 */
	public void setView(int currentActionIdx,
			View.OnClickListener clickOk, View.OnClickListener clickNo) {
		
		// A missing negative listener falls back to one that cancels, so a negative button always
		// has a handler.
		if(clickNo == null)
			clickNo = new CancelClickListener(this);
		
		Map data = this.billingData.getMap(currentActionIdx);

		// Only one page body sits under the title: the previous root is removed before the new one
		// is added.
		if (this.root != null) {
			this.win.removeView(root);
		}

		this.root = new LinearLayout(this);
		this.root.setBackgroundColor(Color.parseColor(""));
		setSize(this.root, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.root.setOrientation(LinearLayout.VERTICAL);
		this.root.setPadding(pxOfdp16, pxOfdp16, pxOfdp16, pxOfdp16);
		win.addView(this.root);

		{
			//設置message
			String message = (String) data.get(ClientMessageKey.DIALOG_MESSAGE.name());

			TextView text = new TextView(this);
			text.setTextColor(Color.parseColor(""));
			setSize(text, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			text.setPadding(pxOfdp10, pxOfdp10, pxOfdp10, pxOfdp10);
			
			text.setText(message);			
			this.root.addView(text);
		}

		LinearLayout btnLayOut = new LinearLayout(this);
		setSizeAndMargin(btnLayOut, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, pxOfdp10, pxOfdp10, pxOfdp10, pxOfdp10);
		btnLayOut.setOrientation(LinearLayout.HORIZONTAL);
		this.root.addView(btnLayOut);

		//設置btn監聽
		Button btnOk = null;
		// Each button exists only if its label is in the map; a positive label without clickOk
		// gives a button with no listener.
		String OkButtonMessage = (String) data.get(ClientMessageKey.BUTTON_POSITIVE.name());

		if(OkButtonMessage != null){ 
			btnOk = new Button(this);
			btnOk.setBackgroundDrawable(new BitmapDrawable(this.btn_bg_p));
			setSizeAndWeight(btnOk, 0, LayoutParams.WRAP_CONTENT, 1, 10, 10, 10, 10);
			btnOk.setText(OkButtonMessage);
			if(clickOk != null)
				btnOk.setOnClickListener(clickOk);
		}

		Button btnNo = null;
		String NoButtonMessage = (String) data.get(ClientMessageKey.BUTTON_NEGATIVE.name());
		if(NoButtonMessage != null){
			btnNo = new Button(this);
			btnNo.setBackgroundDrawable(new BitmapDrawable(this.btn_bg_n));
			setSizeAndWeight(btnNo, 0, LayoutParams.WRAP_CONTENT, 1, 10, 10, 10, 10);
			btnNo.setText(NoButtonMessage);
			if(clickNo != null)
				btnNo.setOnClickListener(clickNo);
		}

		// On API 14 and later the negative button goes left and the positive one right; older
		// versions use the reverse order.
		if(android.os.Build.VERSION.SDK_INT >= 14){
			addView(btnLayOut, btnNo, btnOk);
		}else{
			addView(btnLayOut, btnOk, btnNo);
		}

		//設置使用條款
		String tepsMessage1 = (String) data.get(ClientMessageKey.TERMS_MESSAGE_1.name());
		String tepsMessage2 = (String) data.get(ClientMessageKey.TERMS_MESSAGE_2.name());
		String tepsMessage3 = (String) data.get(ClientMessageKey.TERMS_MESSAGE_3.name());

		// The three terms parts are joined and absent ones skipped; for example, only part 2 set
		// to "A" gives "A". If the result is empty, no terms view is added.
		if(tepsMessage1 == null)
			tepsMessage1 = "";

		if(tepsMessage2 != null)
			tepsMessage1 += tepsMessage2;

		if(tepsMessage3 != null)
			tepsMessage1 += tepsMessage3;

		if(tepsMessage1 != null && tepsMessage1.length() == 0){
			tepsMessage1 = null;
		}

		if(tepsMessage1 != null){
			TextView texts = new TextView(this);
			setSize(texts, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			texts.setPadding(pxOfdp10, pxOfdp10, pxOfdp10, pxOfdp10);
			
			texts.setText(tepsMessage1);
			this.root.addView(texts);
		}

		LinearLayout linkLayout = new LinearLayout(this);
		setSize(linkLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		linkLayout.setOrientation(LinearLayout.HORIZONTAL);
		linkLayout.setGravity(Gravity.BOTTOM);
		linkLayout.setPadding(pxOfdp10, pxOfdp10, pxOfdp10, pxOfdp10);

		{
			String linkNameSupport = (String) data.get(ClientMessageKey.TERMS_LINK_TEXT_SUPPORT.name());
			String linkURLSupport = (String) data.get(ClientMessageKey.TERMS_LINK_URL_SUPPORT.name());

			// A link is shown only when both its text and its URL exist; it is wrapped in an
			// anchor, and LinkMovementMethod makes it clickable.
			if(linkNameSupport != null && linkURLSupport != null){
				TextView linkTextView = new TextView(this);
				linkTextView.setTextSize(10);
				linkTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				setSizeAndWeight(linkTextView, 0, LayoutParams.WRAP_CONTENT, 1);

				linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
				linkTextView.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>",
						linkURLSupport, linkNameSupport)));
				linkLayout.addView(linkTextView);
			}
			//设置条款
			String linkNamePrivacy = (String) data.get(ClientMessageKey.TERMS_LINK_TEXT_PRIVACY.name());
			String linkURLPrivacy = (String) data.get(ClientMessageKey.TERMS_LINK_URL_PRIVACY.name());

			if(linkNamePrivacy != null && linkURLPrivacy != null){
				TextView linkTextView = new TextView(this);
				linkTextView.setTextSize(10);
				linkTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				linkTextView.setVisibility(View.INVISIBLE);
				setSizeAndWeight(linkTextView, 0, LayoutParams.WRAP_CONTENT, 1);
				linkTextView.setVisibility(View.VISIBLE);

				linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
				linkTextView.setText(Html.fromHtml(String.format("<a href=\"%s\">%s</a>",
						linkURLPrivacy, linkNamePrivacy)));
				linkLayout.addView(linkTextView);
			}
		}

		// The link row is added only if at least one link was made.
		if(linkLayout.getChildCount() > 0){
			this.root.addView(linkLayout);
		}
	}
	
	/**显示处理失败的对话框*/
	public void showFailDialog() {
		logger.debug("");
		// Same append-and-run pattern as showFinishDialog: a fail screen at index
		// actionList.size() with its message stored under that index.
		int currentActionIdx = actionList.size();
		
		ShowFailAction action = new ShowFailAction(this);
		
		String msg = "Payment Failed                                         ";
		
		this.billingData.putMap(currentActionIdx, ActionWrapper.createMessageData(msg));
		this.actionList.add(new ActionWrapper(action));
		executeAction(currentActionIdx);
	}
	
	/** 下一个页面 */
	public void showNewView(int currentActionIdx, View.OnClickListener clickOk, 
			View.OnClickListener clickNo) {
		logger.debug("show View seq:" + currentActionIdx);
		// runOnUiThread runs the task at once when already on the UI thread and queues it there
		// otherwise, so actions can call this from any thread.
		ShowViewTask task = new ShowViewTask(this, currentActionIdx, clickOk, clickNo);
		this.runOnUiThread(task);
	}
	
	/** 超时计数机制 */
	private Runnable PaymentTimeOutAction = new TimeoutAction(this);
	
}
