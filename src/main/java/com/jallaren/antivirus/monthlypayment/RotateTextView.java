package com.jallaren.antivirus.monthlypayment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn rotated by the angle set in the custom "rotate" attribute, which defaults to 0.
 */
public class RotateTextView extends TextView {

	private int rotateAngle; 
	
	/**
	 * Instances created in code keep an angle of 0.
	 */
	public RotateTextView(Context context) {
		super(context);
	}
	
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAngle = attrs.getAttributeIntValue(
				"http://schemas.jallaren.com/apk/res/nqtextview", "rotate", 0);
	}


	public int getRotateAngle() {
		return rotateAngle;
	}

	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Rotates around the bottom-right corner, then shifts 20 px left and 20 px down in the
		// rotated space before drawing the text.
		canvas.rotate(getRotateAngle(),  
		        this.getMeasuredWidth(), this.getMeasuredHeight());
		canvas.translate(-20, 20);
		super.onDraw(canvas);
	}
}
