/*
 * RelativeLayout base that keeps calling invalidate from onDraw while a view animation runs, and
 * switches the background between enabledColor and a fixed grey when the enabled state changes.
 */
package com.jallaren.antivirus.materialdesign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout 
{
	
	final int disabledColor = Color.parseColor("#E2E2E2");
	/**
	 * Zero until assigned; setEnabled(true) paints whatever value it holds.
	 */
	int enabledColor;
	public boolean selected = false;
	
	boolean animating = false;
	
	public CustomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onAnimationEnd()
	{
		super.onAnimationEnd();
		animating = false;
	}
	
	@Override
	protected void onAnimationStart()
	{
		super.onAnimationStart();
		animating = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The animating flag, set in onAnimationStart and cleared in onAnimationEnd, makes every
		// drawn frame request the next one.
		if(animating) invalidate();
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		if(enabled) setBackgroundColor(enabledColor);
		else setBackgroundColor(disabledColor);
		
		invalidate();
	}
}
