/*
 * A FragmentActivity base: onCreate sets a translucent no-title theme and sets up the ad library
 * and analytics, and the resume/pause pair drives LogFacade's activity log. It owns the shared
 * dialogs (progress, waiting, in-app progress and prompt) and guards their dismissal with
 * isActivityExist, which is true from onCreate until onDestroy. Many methods are empty or return
 * defaults, so subclasses override only the callbacks they need, such as network results and virus
 * database updates.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cyroza.engine.AVLEngine;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import app.dialog.ActionDialog;
import app.dialog.ProgressDialog;
import scan.report.LogFacade;
import app.update.VirusDbUpdater;

public class BaseActivity extends FragmentActivity
{
    /**
     * Holds the application context, not the activity, so dialogs and toasts here are built with
     * this instead.
     */
    protected Context           mContext            = null;
    protected ProgressDialog      mWaitingDialog      = null;
    private ProgressDialog		mProgressDialog		= null;
	public  ProgressDialog		mInappProgressDialog   = null;
	public  ActionDialog		mCustomDialogButton		= null;
	/** The app server request this screen made last, if any. */
	public com.jallaren.antivirus.net.processor.BaseProcessor mBaseProcessor = null;
	
	public int mCurrentIndex = 0;
	
    protected boolean           isActivityExist     = false;
    // 判断是不是从返回键退出
    protected boolean           isBack              = false;
    protected View mGoBack;
    
    
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {    	 
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        mContext = getApplicationContext();
        isActivityExist = true;

        AdUtil2.init(this);
        
        AnalyticsTracker.onCreate(this);

    }
	
    /**
     * Does nothing while finishing; otherwise each call builds and shows a new dialog and keeps it
     * in mProgressDialog, and cancelling it shows the canceled toast through
     * progressDialogCancelListener.
     */
    public void createProgressDialog(String title, String msg,
                                        boolean cancelable)
	{
		if (isFinishing()){
	       return ;
	    }
		
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setOnCancelListener(progressDialogCancelListener);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
		
	}
	
	public void updateProgress(long downloadSize, long fileSize, int status)
	{
		
		if (mProgressDialog != null)
        {
		    // A non-positive file size is replaced by 1 so the percentage division cannot divide
		    // by zero.
		    if (fileSize <= 0)
	        {
	            fileSize = 1;
	        }
		    long size = downloadSize * 100 / fileSize;
		    mProgressDialog.setMessage("");
        }
		
	}
	
	DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener()
	{

		@Override
		public void onCancel(DialogInterface dialog)
		{
			showToast(R.string.more_canceled);
		}
	};
	public void cancelProgressDialog()
	{
		
	    // Dismisses only while the activity exists and the dialog is showing; otherwise the
	    // reference is kept.
	    if ((isActivityExist) && (mProgressDialog != null)
	        && (mProgressDialog.isShowing()))
	    {
	        mProgressDialog.dismiss();
	        mProgressDialog = null;
	    }
		
	}
	
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
       super.onStop();
       
       AnalyticsTracker.onStop(this);
    }

    protected void onResume()
    {
        // An exception from the framework's onResume is caught so the log call and nav bar setup
        // below still run.
        try 
        {
            super.onResume();           
        } catch (Exception e) {

            e.printStackTrace();
        }
        
        // Paired with LogFacade.startActivityLog in onPause.
        LogFacade.stopActivityLog(this);
        initNaviBar();
    }
    
    
    protected void onResumeFragments() {
    	try 
        {
            super.onResumeFragments();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Runs on every resume and after each finished network request. Layouts without title_rl or
	 * navi_go_up skip that part, and each run sets a fresh click listener on the back view.
	 */
	private void initNaviBar()
    {
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.title_rl);
        
        if (titlebar != null)
        {        
        	titlebar.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
        }
        
        mGoBack = findViewById(R.id.navi_go_up);
        if (mGoBack != null)
        {
            LogUtils.logVerbose("BaseActivity", "mGoBack != null");
            
                mGoBack.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	onClickNaviUp();
                    }
                });

        }
    }
    
    /**
     * isBack is set before finish, so code run during teardown can tell the screen was closed from
     * the nav bar.
     */
    protected void onClickNaviUp() {
    	LogUtils.logVerbose("BaseActivity", "mGoBack onClick");
         isBack = true;
         finish();
	}

    protected void onPause()
    {
        super.onPause();
        LogFacade.startActivityLog(this);
    }
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * cancelWaitingDialog runs before isActivityExist is cleared, since it dismisses only while
     * that flag is true.
     */
    protected void onDestroy()
    {
        super.onDestroy();

        cancelWaitingDialog();

        isActivityExist = false;
    }
    
    /**
     * @return the isActivityExist
     */
    public boolean isActivityExist()
    {
        return isActivityExist;
    }
    
    /**
     * Stops a running engine database update and tells the user it was canceled.
     */
    public void cancelProcessor()
    {
        AVLEngine.stopUpdate();
        showToast(R.string.more_canceled);
    }
    
    public void setWattingDialogMessage(String msg)
    {
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
        {
            mWaitingDialog.setMessage(msg);
        }
    }

    public void createWaitingDialog(String title, String msg)
    {
        createWaitingDialog(title, msg, true);
    }
    
    /**
     * A prompt already showing is cancelled first, which also fires its cancel listener, so only
     * one prompt is up at a time. A non-empty RightText adds a second button with its listener.
     * When isNormalBottonLayout is false, the plain message view is hidden and msg is shown in the
     * web view as HTML inside a black span.
     */
    public void createPromptDialog(String title, String msg, String msgHtml, View.OnClickListener leftBtnClick, String RightText, View.OnClickListener rightBtnClick, boolean isNormalBottonLayout)
    {
    	if(null != mCustomDialogButton && mCustomDialogButton.isShowing())
        {
    		LogUtils.logVerbose("BaseActivity", "null != mCustomDialogButton");
    		mCustomDialogButton.cancel();
    		mCustomDialogButton = null;
        }
    	
    	if (!TextUtils.isEmpty(RightText))
    	{
    		mCustomDialogButton = new ActionDialog(this, title, msg, msgHtml, RightText);
    		mCustomDialogButton.setLeftButtonListener(leftBtnClick);
    		mCustomDialogButton.setRightButtonListener(rightBtnClick);
    	}else{
    		mCustomDialogButton = new ActionDialog(this, title, msg, msgHtml);
    		mCustomDialogButton.setLeftButtonListener(leftBtnClick);
    	}
              
        if(!isNormalBottonLayout)
        {
            mCustomDialogButton.getMsgView().setVisibility(View.GONE);
            
            mCustomDialogButton.getWebView().setVisibility(View.VISIBLE);
            mCustomDialogButton.setHtmlText("<span style=\"color: #000000\"><br />" + msg + "<br /></span>");
        }
             
        mCustomDialogButton.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
    		
    		@Override
    		public void onCancel(DialogInterface dialog)
    		{
    			LogUtils.logVerbose("BaseActivity", "onCancel");
    			listenerCustomDialogButtonCancel();
    		}
    	});
        mCustomDialogButton.show();
    }
    
    protected void listenerCustomDialogButtonCancel() {
    }

    /**
     * Shows a one-button message that leaves the screen's click state alone.
     */
    public void createMessageDialog(String msg) {
        createMessageDialog(msg, false);
    }

    /**
     * A message with one button that closes it; with resetClick, closing it also lets the screen
     * take clicks again (setDefaultClickTimes).
     */
    public void createMessageDialog(String msg, final boolean resetClick) {
        createPromptDialog(null, msg, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever prompt the field holds at click time, which is this one
                // unless a newer prompt replaced it.
                if (mCustomDialogButton != null) {
                    mCustomDialogButton.dismiss();
                }
                if (resetClick) {
                    setDefaultClickTimes();
                }
            }
        }, null, null, true);
    }

    /**
     * Called on the main thread when a request this screen made through the app protocol client
     * has been answered.
     */
    public void doClickNeeded() {
    }

    /** Lets a screen that blocks repeated clicks take clicks again. */
    public void setDefaultClickTimes() {
    }

    /**
     * A waiting dialog already showing is dismissed first, unless the activity is finishing. The
     * new dialog's text comes from title. Only a cancelable dialog shows the canceled toast on
     * cancel. While finishing, the dialog is built and stored but not shown.
     */
    public void createWaitingDialog(String title, String msg, boolean cancelable)
    {
        if (mWaitingDialog != null && mWaitingDialog.isShowing() && !isFinishing())
        {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setMessage(title);
		
		if (cancelable)
        {
		    mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(DialogInterface dialog)
                {
                    LogUtils.logVerbose("InAppBillingService", "WaitingDialog cancel！");
                    showToast(R.string.more_canceled);
                }
            });
        }
		
		mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // The search key is consumed while the dialog is up.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                {
                    return true;
                }
                return false;
            }
        });
		
		mWaitingDialog.setCancelable(cancelable);
		if (!isFinishing())
        {
		    mWaitingDialog.show();
		}
    }

	/**
	 * Same guard as cancelProgressDialog: nothing happens after onDestroy or when the dialog is
	 * not showing.
	 */
	public void cancelWaitingDialog()
    {
        if ((isActivityExist) && (mWaitingDialog != null)
            && (mWaitingDialog.isShowing()))
        {
            mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }
    
	/**
	 * Closing the in-app dialog also finishes the activity; if the dialog is not showing, neither
	 * happens.
	 */
	public void cacelInappWaitingDialog(){
		if((isActivityExist) && (mInappProgressDialog != null)
			&& (mInappProgressDialog.isShowing())){
			mInappProgressDialog.dismiss();
			mInappProgressDialog = null;
			finish();
		}
	}
	
    public void updateAvDbSuccess()
    {
    }
    
    public void afterReward(){
    	
    }

    /**
     * Redoes the nav bar setup after a request completes.
     */
    public void onNetConnectFinished(String url)
    {
       LogUtils.logVerbose("BaseActivity", "onNetConnectFinished");
       initNaviBar();
    }

    /**
     * A failed request closes the waiting dialog.
     */
    public void onNetConnectFail(int errorType)
    {
        cancelWaitingDialog();
    }

    public void updateAvDbError()
    {
    }

    /**
     * Callers get an updater only from subclasses that override this.
     */
    public VirusDbUpdater getDirectUpdateAVDBManager()
    {
        return null;
    }

    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);

    }

    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);

    }

    /**
     * Returns false without calling super, so generic motion events such as mouse or joystick
     * input are not passed to this window's views.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Keyboard shortcut events are likewise reported unhandled and not dispatched.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    /**
     * Returning null lets the system present the action mode itself.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
    {
        return null;
    }
    

    public void onCalledByFragment() {}

    public boolean displayAppMessage() { return true; }

    public ViewGroup getTitleBar() { return null; }

    /**
     * Both toasts use the long duration and this activity as context.
     */
    public void showToast(int resId) {
        Toast toast = Toast.makeText(this, resId, Toast.LENGTH_LONG);
        toast.show();
    }

    public void showToast(String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_LONG);
        toast.show();
    }

}
