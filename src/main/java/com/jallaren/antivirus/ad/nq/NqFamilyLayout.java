/*
 * Ad banner view that inflates an image, icon, title, subtitle, action button and close button,
 * and reports a show event for its AdType once the view is on screen. setShow does the visibility
 * check: it runs once two seconds after init and again on every scroll change, and the scroll
 * listener is registered again on each global layout. Clicks on the whole layout and on the close
 * button go to one listener together with the AdType. onDetachedFromWindow removes both listeners
 * and the pending delayed check.
 */
package com.jallaren.antivirus.ad.nq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrelix.antivirus20.R;

public class NqFamilyLayout extends LinearLayout implements
		ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

	private ImageView mBigImage;
	private ImageView mBigIcon;
	private TextView mBigTitle;
	private TextView mBigSubTitle;
	private Button mBigDown;
	private ImageView mClose;
	protected Context mContext;
	/**
	 * Passed back with every click and show event so the receiver can tell which ad it is.
	 */
	private AdType mAdType;
	private Runnable mSetShowWhenInit;
	private NqAdClickListener nqAdClickListener = null;

	public NqFamilyLayout(Context application, AdType adType) {
		super(application);
		this.mAdType = adType;
		init(application);
	}

	@NonNull
	private Runnable setShowWhenInit() {
		return new Runnable() {
			@Override
			public void run() {
				setShow();
			}
		};
	}

	private boolean mIsShow = false;

	protected void init(Context application) {
		LayoutInflater mInflater = (LayoutInflater) application
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the children to it and returns this view, so
		// the click listener below covers the whole ad.
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.nqfamly_layout2, this);
		view.setOnClickListener(this);
		mBigImage = (ImageView) view.findViewById(R.id.big_image);
		mBigIcon = (ImageView) view.findViewById(R.id.big_icon);
		mBigTitle = (TextView) view.findViewById(R.id.big_title);
		mBigSubTitle = (TextView) view.findViewById(R.id.big_subtitle);
		mBigDown = (Button) view.findViewById(R.id.big_download_btn);
		mClose = (ImageView) view.findViewById(R.id.ad_close_button);
		mClose.setOnClickListener(this);

		mBigDown.setText(R.string.nq_try);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
		mSetShowWhenInit = setShowWhenInit();
		// This delayed check covers a view that is already visible but never scrolls.
		postDelayed(mSetShowWhenInit, 2000);
	}

	@Override
	public void onClick(View v) {
		if(nqAdClickListener!=null){
			nqAdClickListener.onClick(mAdType,v);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnScrollChangedListener(this);
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		if (mSetShowWhenInit != null) {
			removeCallbacks(mSetShowWhenInit);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalLayout() {
		// Removing before adding keeps a single scroll registration, even though global layout
		// fires many times.
		getViewTreeObserver().removeOnScrollChangedListener(this);
		getViewTreeObserver().addOnScrollChangedListener(this);
	}

	@Override
	public void onScrollChanged() {
		setShow();
	}

	public void setIcon(int icon) {
		mBigIcon.setBackgroundResource(icon);
	}

	public void setImage(int image) {
		mBigImage.setBackgroundResource(image);
	}

	public void setNqAdClickListener(NqAdClickListener nqAdClickListener) {
		this.nqAdClickListener = nqAdClickListener;
	}


	/**
	 * mIsShow latches, so the show event is posted at most once per view. A y of 0 returns without
	 * latching. With a screen height of 1920 px, a y of 1500 posts the event, while a y of 2100
	 * waits for a later scroll; a negative y also counts as shown.
	 */
	public void setShow() {
		if (mIsShow) {
			return;
		}
		int height = getContext().getResources().getDisplayMetrics().heightPixels;
		int[] loc = new int[2];
		this.getLocationOnScreen(loc);
		if (loc[1] == 0) {
			return;
		}
		if (loc[1] <= height) {
			mIsShow = true;
			NqFamilyAd.postGAShowEvent(mAdType);
			return;
		}
	}

	public void setSubTitle(int subTitle) {
		mBigSubTitle.setText(subTitle);
	}

	public void setTitle(int title) {
		mBigTitle.setText(title);
	}

	public static enum AdType {
		Vault, ATF, OPT, AFF, WIFI, CB, STK, BST, POEM, SY, ALK, LYNX, DM, CHAT, NOVEL
	}
	
	public interface NqAdClickListener {

		void onClick(AdType adType, View v);
		}
}
