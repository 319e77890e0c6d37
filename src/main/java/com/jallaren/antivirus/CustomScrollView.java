/*
 * A ScrollView that calls every registered ScrollListener, in registration order, after each
 * change of scroll position.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * A listener already present, as judged by equals, is not added again.
	 */
	public void addScrollListener(ScrollListener l) {
		if(!mScrollListeners.contains(l)) mScrollListeners.add(l);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (ScrollListener l1 : mScrollListeners) {
			l1.onScrolled();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public static interface ScrollListener {
		void onScrolled();
	}

	private List<ScrollListener> mScrollListeners = new ArrayList<ScrollListener>();
}
