/*
 * Dialog that shows a title, a progress bar, left and right text views and an optional three-part
 * flipper animation. The setters for left-text visibility, animation state and animation images
 * only store values, which onCreate reads once. They must therefore be called before the dialog is
 * first shown. Owners update progress through the getters, which return null until onCreate has
 * run. The owner's handler gets message code 11 whenever the dialog stops, and code 12 with arg1
 * 37 when back is pressed.
 */
package com.jallaren.antivirus.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrelix.antivirus20.R;

/*
 * progress dialog with text info
 * 
 */
public class ProgressTextDialog extends Dialog{

	private int mTitleId = 0;
	private TextView mTVTitle;
	private Handler mHandler = null;
	private ProgressBar mProgTextBar = null;
	private TextView mTVProgTextLeft = null;
	private TextView mTVProgTextRight = null;
	
	private ViewFlipper mAnimationFlipperFrom;
	private ViewFlipper mAnimationFlipperMiddle;
	private ViewFlipper mAnimationFlipperTo;
	private LinearLayout mAnimationLayout;
	
	/**
	 * -1 means no custom image was chosen; only a positive resource id replaces the animated
	 * flipper at that end.
	 */
	private int mAnimationImageFrom = -1;
	private int mAnimationImageTo = -1;
	
	// control left visible property
	private int mmTVProgTextLeftState = View.INVISIBLE;
	/**
	 * GONE by default, so the animation area stays hidden unless setAnimationState is called
	 * before showing.
	 */
	private int mAnimationLayoutState = View.GONE;
	
	public ProgressTextDialog(Context context, int titleId, Handler handler) {
		super(context);
		mTitleId = titleId;
		mHandler = handler;
	}
	
	/**
	 * Takes a View visibility constant; it takes effect only if set before onCreate.
	 */
	public void setLeftVisibleState(int state)
	{
		mmTVProgTextLeftState = state;
	}
	
	public void setAnimationState(int state)
	{
		mAnimationLayoutState = state;
	}
	
	public void setAnimationImageSourceFrom(int imgFrom)
	{
		mAnimationImageFrom = imgFrom;
	}
	
	public void setAnimationImageSourceTo(int imgTo)
	{
		mAnimationImageTo = imgTo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set dialog type
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// set dialog layout resource
		setContentView(R.layout.progress_text);
		
		mTVTitle = (TextView) findViewById(R.id.progress_text_title);
		mTVTitle.setText(mTitleId);
		mProgTextBar = (ProgressBar) findViewById(R.id.progress_text_bar);
		
		mTVProgTextLeft = (TextView) findViewById(R.id.progress_text_left);
		mTVProgTextRight = (TextView) findViewById(R.id.progress_text_right);
		
		// set text visible state
		mTVProgTextLeft.setVisibility(mmTVProgTextLeftState);
		
		// flipper animation views
		mAnimationLayout = (LinearLayout)findViewById(R.id.progress_text_flipper_layout);
		mAnimationFlipperMiddle = (ViewFlipper)findViewById(R.id.progress_text_flipper_vf_middle);
		mAnimationFlipperFrom = (ViewFlipper)findViewById(R.id.progress_text_flipper_vf_from);
		mAnimationFlipperTo = (ViewFlipper)findViewById(R.id.progress_text_flipper_vf_to);
		
		mAnimationLayout.setVisibility(mAnimationLayoutState);
		// Tests the layout's actual visibility after it is set, so only VISIBLE starts animations;
		// INVISIBLE or GONE stops all three flippers.
		if (mAnimationLayout.getVisibility() == View.VISIBLE)
		{
			ImageView imgFlipperFrom = (ImageView)findViewById(R.id.progress_text_flipper_from);
			// A positive id shows that static image and stops and hides the flipper. Otherwise the
			// default flipper animates and the image is hidden.
			if (mAnimationImageFrom > 0)
			{
				// show the special source resources
				imgFlipperFrom.setImageResource(mAnimationImageFrom);
				imgFlipperFrom.setVisibility(View.VISIBLE);
				mAnimationFlipperFrom.setVisibility(View.GONE);
				mAnimationFlipperFrom.stopFlipping();
			}
			else
			{
				// show the default resources
				mAnimationFlipperFrom.setVisibility(View.VISIBLE);
				mAnimationFlipperFrom.startFlipping();
				imgFlipperFrom.setVisibility(View.GONE);
			}
			
			// middle one is not a variable to be modified
			mAnimationFlipperMiddle.startFlipping();
			
			ImageView imgFlipperTo = (ImageView)findViewById(R.id.progress_text_flipper_to);
			if (mAnimationImageTo > 0)
			{
				// show the special source resources
				imgFlipperTo.setImageResource(mAnimationImageTo);
				imgFlipperTo.setVisibility(View.VISIBLE);
				mAnimationFlipperTo.setVisibility(View.GONE);
				mAnimationFlipperTo.stopFlipping();
			}
			else
			{
				// show the default resources
				mAnimationFlipperTo.setVisibility(View.VISIBLE);
				mAnimationFlipperTo.startFlipping();
				imgFlipperTo.setVisibility(View.GONE);
			}
		}
		else
		{
			mAnimationFlipperMiddle.stopFlipping();
			mAnimationFlipperFrom.stopFlipping();
			mAnimationFlipperTo.stopFlipping();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back reports code 12 with arg1 37 to the handler. The key still goes on to the dialog's
		// own handling, so back can close it as usual.
		if (KeyEvent.KEYCODE_BACK == keyCode && mHandler != null)
		{
			Message msg = new Message();
			msg.what  = 12;
			msg.arg1 = 37;
			
			mHandler.sendMessage(msg);
		}
		
    	return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * All four getters return views found in onCreate, so they are null before the dialog has been
	 * created.
	 */
	public TextView getTitleTextView()
	{
		return mTVTitle;
	}
	
	public ProgressBar getProgressBar()
	{
		return mProgTextBar;
	}
	
	public TextView getLeftTextView()
	{
		return mTVProgTextLeft;
	}
	
	public TextView getRightTextView()
	{
		return mTVProgTextRight;
	}
	
	@Override
	protected void onStop()
	{
		// Code 11 is posted on every stop, including after a normal finish.
		if (mHandler != null)
		{
			// send a msg to cancel progress
			CommonMethod.sendMessageWhat(mHandler, 11);
		}
		
		super.onStop();
	}
}
