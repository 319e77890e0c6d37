/*
 * A SeekBar that refuses touch input.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
	 
	    public CustomSeekBar(Context context, AttributeSet attrs,
	            int defStyle) {
	        super(context, attrs, defStyle);
	    }

	    public CustomSeekBar(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    @Override
	    public boolean onTouchEvent(MotionEvent event) { 
	    	    // Returns false without calling super, so taps and drags neither move the thumb
	    	    // nor get consumed.
	    	    return false;
	    }

}
