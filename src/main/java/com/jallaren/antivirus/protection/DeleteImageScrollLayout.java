/*
 * A LinearLayout whose content slides with a Scroller animation. smoothScrollTo turns a target
 * into an offset from the scroller's last end point and starts the animation, and computeScroll
 * applies each step and redraws until the animation ends.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class DeleteImageScrollLayout extends LinearLayout {

	private Scroller	scroller;
	public DeleteImageScrollLayout(Context context, AttributeSet attrs)
	{ 
		super(context, attrs);
		scroller = new Scroller(context); 
	}
	public void smoothScrollBy(int dx,int dy)
	{ 
		// The animation starts from the previous final position rather than the current one, so a
		// call made mid-animation still aims from where the last one would end.
		scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy);
		invalidate();
	}
	public void smoothScrollTo(int fx, int y) {
		 
		int dx = fx - scroller.getFinalX();
		int dy = y - scroller.getFinalY();
		smoothScrollBy(dx, dy);
	}
	@Override
	public void computeScroll() { 
		if (scroller.computeScrollOffset()) { 
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
