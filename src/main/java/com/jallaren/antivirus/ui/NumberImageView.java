/*
 * Draws an image with an optional number badge overlaid on it. setImageResource remembers the
 * drawable so that onDraw can size the badge area from that drawable's intrinsic size. onDraw
 * first draws the normal image. Then, when a nine-patch background and a nonzero number are both
 * set, it renders a fresh badge bitmap on every draw and scales that bitmap into the image's
 * top-right quarter.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.res.CompatibilityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.melrelix.antivirus20.R;

public class NumberImageView extends ImageView{

	/**
	 * Last drawable set through setImageResource; onDraw reads its intrinsic size to place the
	 * badge.
	 */
	private Drawable drawable = null;
	private NinePatchDrawable ninePatchDrawable = null;
	private Paint paint;
	private int number = 0;
	
	
	public NumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		 TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberImageView);
		 typedArray.recycle();
         initPaint();
	}
	
	
	public NumberImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		 TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberImageView);
		 typedArray.recycle();
		 initPaint();
	}
	
	private void initPaint(){
		paint = new Paint();
		// Dithering and bitmap filtering smooth the badge when it is scaled from its own size into
		// the destination rectangle.
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
	
	@Override
	public void setImageResource(int resId) {
		drawable = getResources().getDrawable(resId);
		super.setImageResource(resId);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero number means no badge, and nothing is drawn beyond the base image.
		if(null != ninePatchDrawable && number != 0){
			int width = drawable.getIntrinsicWidth() / 2;
			int height =  drawable.getIntrinsicHeight() / 2;
			Bitmap b = createNumberBitmap(ninePatchDrawable, number);
			Rect source = new Rect(0, 0, b.getWidth(), b.getHeight());
			// Top-right quarter of the drawable; an 80x60 drawable gives width 40 and height 30,
			// so dest spans (40,0) to (80,30).
			Rect dest = new Rect(width, 0, width * 2, height);
			canvas.drawBitmap(b, source, dest, paint);
		}
	}
	
	public Bitmap createNumberBitmap(Drawable drawable, int number){
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Numbers of three or more digits get double width, so a 40 px background becomes 80 px.
		if(number >= 100){
			width *= 2;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect bounds = new Rect();
        final Resources res = getResources();
        final CompatibilityInfo compatInfo = res.getCompatibilityInfo();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = res.getDisplayMetrics().density;
        textPaint.setCompatibilityScaling(compatInfo.applicationScale);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 10,
                res.getDisplayMetrics()));
        drawable.setBounds(0, 0, width, height);
        canvas.setBitmap(bitmap);
        drawable.draw(canvas);
        // Text is center-aligned, so x is the text's center; with bounds left empty, a 40x30
        // bitmap gives x 19 and baseline 19.
        bounds.left = (width - bounds.width()) / 2 - 1;
        bounds.bottom = (height + bounds.height()) / 2 + 4;
        canvas.drawText(String.valueOf(number), bounds.left, bounds.bottom, textPaint);
        canvas.save();
		return bitmap;
	}
	
}
