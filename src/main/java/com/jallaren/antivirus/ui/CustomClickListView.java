/*
 * A ListView that tells a tap from a scroll by vertical movement and, on a tap release, opens the
 * flow statistics or online app screen chosen by setListType. Every event is still passed to
 * ListView, so scrolling and selection keep working.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jallaren.antivirus.trafficmonitor.ui.FlowStatisticsActivity;
import com.jallaren.antivirus.trafficmonitor.ui.OnlineAppActivity;

public class CustomClickListView extends ListView {
	private int listType = 0;

    /**
     * -100000 marks that no down position has been recorded yet.
     */
    int touchStartY = -100000;
    boolean moved = false;
    int touchSlop = 20;
    
    public CustomClickListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float dfinit = context.getResources().getDisplayMetrics().density;
        // 20 dp converted to pixels and rounded, e.g. density 1.5 gives 30.
        touchSlop = (int)((20 * dfinit) + 0.5f);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = (int)event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_UP:
			touchStartY = -100000;
			// Only a release with no movement beyond the slop counts as a tap.
			if (!moved) {
				switch (listType) {
				case 0:
					Intent intentNetflow = FlowStatisticsActivity.createIntent(getContext(), false);
					intentNetflow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intentNetflow);
					break;
				case 1:
					Intent intent = new Intent(getContext(),
							OnlineAppActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int touchMoveY = (int)event.getY();
			// A move without a recorded down takes the current position as the start, so the
			// distance is measured from there.
			if (touchStartY == -100000)
			{
				touchStartY = touchMoveY;
			}
			int dy = touchMoveY - touchStartY;
			if (dy >= touchSlop || dy <= -touchSlop) {
				moved = true;
			}
			break;
	    }
		return super.onTouchEvent(event);
	}
	
	/**
	 * Values other than 0 and 1 are ignored and the previous type is kept.
	 */
	void setListType(int type){	
		switch (type) {
		case 0:case 1:
			this.listType = type;
			break;
		default: 
			break;
		}
	}
}
