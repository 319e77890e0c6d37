/*
 * Sizes a chart-style View from the display metrics, with a grid of 11 columns by 6 rows.
 * getScreenPixels picks the bar width, gap and line paint from the exact screen width, and the
 * text size, tick length and content height from the exact screen height; any other size uses a
 * fallback branch. computeWidth supplies the content width both there and in measureWidth.
 * onMeasure then settles the view's size from the measure specs, the parent view and the screen
 * height. barWidth, gapWidth, tickLength and textSize are static, so every instance shares the
 * values set by the last getScreenPixels call.
 */
package com.jallaren.antivirus.trafficmonitor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TrafficFactory extends View {
	int screenWidth;
	int contentWidth;
	int cellWidth;

	int screenHeight;
	int contentHeight;
	int cellHeight;
	public static int barWidth;
	public static int gapWidth;
	public static int tickLength;
	public static int textSize;
	Paint linePaint;
	/**
	 * Used by onMeasure only as a height fallback; stays null unless setParent is called before
	 * measuring.
	 */
	View parentView =null;

	public TrafficFactory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParent(View view){
		this.parentView = view;
	}

	protected Paint createPaint(int color, Paint.Style style, float stroke, float fontsize) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(stroke);
		p.setTextSize(fontsize);
		return p;
	}

	protected void getScreenPixels(){
		
		// Widths 480 and above (and the fallback) draw with the black 5px paint, while 320 and 240
		// use the grey 2px paint.
		Paint breakP = createPaint(Color.rgb(0,0,0), Paint.Style.FILL, 5, 16);
		Paint paplabelP = createPaint(Color.rgb(102,102,102), Paint.Style.FILL, 2, 10);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		if(screenWidth == 640){
			barWidth = 95;
			gapWidth = 10;
			linePaint = breakP;
		}else if(screenWidth == 540){
			barWidth = 80;
			gapWidth = 10;
			linePaint = breakP;
		}else if(screenWidth == 480){
			barWidth = 65;
			gapWidth = 10;
			linePaint = breakP;
		}else if(screenWidth == 320){
			barWidth = 45;
			gapWidth = 5;
			linePaint = paplabelP;
		}else if(screenWidth == 240){
			barWidth = 30;
			gapWidth = 5;
			linePaint = paplabelP;
		}else{
			contentWidth = screenWidth * 6 -65;
			barWidth = 95;
			gapWidth = 10;
			linePaint = breakP;
		}
		
		contentWidth = computeWidth();
		
		// Integer division over 11 columns, e.g. width 480 gives contentWidth 930 and cellWidth
		// 84.
		cellWidth = contentWidth / 11;
		contentHeight = 250;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// Only these exact pixel heights get tuned values; e.g. 800 gives contentHeight 400 - 190
		// = 210 and cellHeight 35.
		if (screenHeight == 960) {
			this.contentHeight = screenHeight / 2 - 160;
			textSize = 27;
			tickLength = 10;
		}else if (screenHeight == 800 || screenHeight == 854) {
			this.contentHeight = screenHeight / 2 - 190;
			textSize = 27;
			tickLength = 10;
		} else {
			if (screenHeight == 480) {
				this.contentHeight = screenHeight / 4 - 10;
				textSize = 15;
				tickLength = 5;
			} else if (screenHeight == 320 || screenHeight == 400) {
				this.contentHeight = screenHeight / 5;
				textSize = 12;
				tickLength = 4;
			}else {
				this.contentHeight = screenHeight / 2 - 160;
				textSize = 27;
				tickLength = 10;
			}
		}
		cellHeight = contentHeight / 6;
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = measureWidth(widthMeasureSpec);
		// Starts from the height super.onMeasure already recorded.
		int height = getMeasuredHeight();
		int heightmode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// An AT_MOST spec with a positive size takes the whole offered height and rescales the
		// rows to fill it, e.g. 600 gives cellHeight 100.
		if(heightmode == MeasureSpec.AT_MOST){
			if(heightSize > 0){
				height = heightSize;
				this.contentHeight = height;
				cellHeight = this.contentHeight / 6;
			}
		}
		// If height is still zero, falls back first to the parent's measured height, then to a
		// third of the screen height.
		if(height == 0 ){
			if ( parentView != null ){
				height = parentView.getMeasuredHeight();
			}
			if (height == 0){
				height = getResources().getDisplayMetrics().heightPixels / 3;
			}
		}
		setMeasuredDimension(width, height);
	}

	// about Width
	public int computeWidth() {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		if(screenWidth == 640){
			return screenWidth * 2 - 10; 
		}
		else if(screenWidth == 540){
			return screenWidth * 2 - 20; 
		}
		else if(screenWidth == 480){
			return screenWidth * 2 - 30; 
		}
		else if (screenWidth == 320){
			return screenWidth * 2 - 45; 
		}else if(screenWidth == 240){
			return screenWidth * 2 - 40; 
		}else{
			return screenWidth * 2 - 30; 
		}
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact width, asks for the content width plus 60 and caps it at the spec
			// size under AT_MOST, e.g. 930 + 60 = 990 limited to 720 gives 720.
			result = computeWidth() + 60;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

}
