/*
 * A ListView that consumes every ACTION_MOVE touch event without passing it to ListView, so
 * dragging does not scroll it, while down, up and other events keep the normal handling, such as
 * item clicks.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ProhibitSlideListView extends ListView {

	public ProhibitSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ProhibitSlideListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int touchSlop;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		if (action == MotionEvent.ACTION_MOVE)
			return true;

		return super.onTouchEvent(ev);
	}

}
