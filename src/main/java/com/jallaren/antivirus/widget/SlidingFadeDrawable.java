/*
 * Draws the bitmap sliding sideways and fading, scaled by the base class's unit. Three animators
 * from createAnimators drive it. After a 2000 ms delay, an offset eases from 0 to -270 over 2600
 * ms while alpha rises from 153 to 255 over 1000 ms. At 3760 ms alpha then falls from 255 to 0
 * over 840 ms. Their listeners write offset or alpha3 and invalidate, and drawBitmapFrame reads
 * both each frame. setPosition should be called before the first frame, which uses it once to
 * shift the bounds.
 */
package com.jallaren.antivirus.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class SlidingFadeDrawable extends AnimatedBitmapDrawable
{
	private float	position;
	private boolean	boundsApplied;
	private Rect	currentBounds;
	/**
	 * Paint alpha for the bitmap, used by setAlpha and getAlpha in place of the base class's
	 * alpha; it starts at 0 until setAlpha or an animator sets it.
	 */
	private int		alpha3;
	/**
	 * Horizontal shift in unscaled units, written by the slide animator.
	 */
	private float	offset;
	
	public SlidingFadeDrawable()
	{
		boundsApplied=false;
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		this.alpha3=alpha;
	}
	
	public void setPosition(float pos)
	{
		this.position=pos;
	}
	
	@Override
	public void drawContent(Canvas canvas, Paint paint)
	{
		drawBitmapFrame(canvas, paint);
	}
	
	private void drawBitmapFrame(Canvas canvas, Paint paint)
	{
		if(getBitmap()!=null)
		{
			// Shift the bounds once, on the first frame
			if(!boundsApplied)
			{
				boundsApplied=true;
				currentBounds=getDrawBounds();
				setBounds((int)(currentBounds.left+(position-500)*getUnit()), (int)(currentBounds.top+100*getUnit()),(int)(currentBounds.right+(position-500)*getUnit()), (int)(currentBounds.bottom+100*getUnit()));
			}
			Bitmap bitmap=getBitmap();
			
			paint.setAlpha(alpha3);
			currentBounds=getDrawBounds();

			// x is (position + offset) * unit, so position 600 at offset -270 with unit 1 gives
			// 330; y stays at 100 units.
			canvas.drawBitmap(bitmap, (position + offset) * getUnit(),100*getUnit(), paint);
			
		}
	}
	
	/**
	 * These static setters let the animator listeners write the fields directly.
	 */
	static void setAlphaValue(SlidingFadeDrawable target, int alpha)
	{
		target.alpha3=alpha;
	}
	
	static void setOffset(SlidingFadeDrawable sf, float offset2)
	{
		sf.offset=offset2;
	}
	
	@Override
	public int getAlpha()
	{
		return this.alpha3;
	}
	
	@Override
	public ArrayList createAnimators()
	{
		ArrayList<ValueAnimator> animators=new ArrayList<ValueAnimator>();
		ValueAnimator animator=ValueAnimator.ofFloat(0,-270);
		animator.setDuration(2600);
		animator.setStartDelay(2000);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		setUpdateListener(animator, new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setOffset(SlidingFadeDrawable.this, (Float)animation.getAnimatedValue());
				invalidate();
			}
		});
		
		ValueAnimator animatorFadein=ValueAnimator.ofInt(153, 255);
		animatorFadein.setDuration(1000);
		animatorFadein.setStartDelay(2000);
		animatorFadein.setInterpolator(new LinearInterpolator());
		setUpdateListener(animatorFadein, new ValueAnimator.AnimatorUpdateListener()
			{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setAlphaValue(SlidingFadeDrawable.this, (Integer)animation.getAnimatedValue());
				invalidate();
			}
		});
		
		ValueAnimator animatorFadeout=ValueAnimator.ofInt(255, 0);
		animatorFadeout.setDuration(840);
		// The fade-out starts 760 ms after the fade-in ends at 3000 ms, so alpha holds at 255
		// before reaching 0 at 4600 ms, when the slide (2000 + 2600) also ends.
		animatorFadeout.setStartDelay(2000+1000+760);
		animatorFadeout.setInterpolator(new LinearInterpolator());
		setUpdateListener(animatorFadeout, new ValueAnimator.AnimatorUpdateListener()
			{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setAlphaValue(SlidingFadeDrawable.this, (Integer)animation.getAnimatedValue());
				invalidate();
			}
		});
		
		// The slide animator goes first because isAnimatorStarted and isRunning in the base class
		// inspect only the first entry.
		animators.add(animator);
		animators.add(animatorFadein);
		animators.add(animatorFadeout);
		return animators;
	}
}
