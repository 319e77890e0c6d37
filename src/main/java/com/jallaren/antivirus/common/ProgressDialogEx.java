/*
 * A ProgressDialog that tells its owner's handler when it stops and can be set to swallow every
 * key press.
 */
package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public class ProgressDialogEx extends ProgressDialog{

	private Handler mHandler = null;
	private boolean mMaskKeyBack = false;
	
	public ProgressDialogEx(Context context, int theme, Handler handler) {
		super(context, theme);
		mHandler = handler;
	}

	public ProgressDialogEx(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}
	
	public void setMaskKeyBack(boolean isMask) {
		mMaskKeyBack = isMask;
	}
	
	@Override
	protected void onStop()
	{
		// Posts message code 5 when the dialog stops, whatever the cause, so the owner can cancel
		// the work behind it; with no handler nothing is sent.
		if (mHandler != null)
		{
			// send a msg to cancel progress
			CommonMethod.sendMessageWhat(mHandler, 5);
		}
		
		super.onStop();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// While masked, every key, back included, is consumed here, so the user cannot close the
		// dialog from the keyboard.
		if (mMaskKeyBack)
		{
			return true;
		}
		
    	return super.onKeyDown(keyCode, event);
    }
}
