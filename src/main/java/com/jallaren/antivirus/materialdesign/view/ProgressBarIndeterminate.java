/*
 * Indeterminate variant of the determinate bar. Once posted, it fixes the progress at 60, plays a
 * view animation on progressView, and slides progressView across the width with nineoldandroids
 * animators that chain through one shared listener. Detaching from the window stops the chain.
 */
package com.jallaren.antivirus.materialdesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.melrelix.antivirus20.R;

public class ProgressBarIndeterminate extends ProgressBarDeterminate 
{	
	private ObjectAnimator animator, nextAnimator;
	
	public ProgressBarIndeterminate(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Posted to the view's message queue, so this runs after the constructor returns and
		// getWidth is read only then.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				setProgress(60);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.progress_indeterminate_animation);
				progressView.startAnimation(anim);
				startSlideAnimation();
			}
		});
	}
	
	private void startSlideAnimation()
	{
		animator = ObjectAnimator.ofFloat(progressView, "x", getWidth());
		animator.setDuration(1200);
		animator.addListener(new Animator.AnimatorListener()
		{
			int cycle = 1;
			int direction = 1;
			int duration = 1200;
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Each pass restarts half a bar width left of the edge, then a new animator slides
				// it to x = getWidth().
				ViewHelper.setX(progressView, -progressView.getWidth() / 2);
				
				// cycle moves 1, 2, 3, 2, 1… and divides 1200 ms, so passes take 1200, 600, 400,
				// 600, 1200 ms: the bar speeds up, then slows down.
				cycle += direction;
				
				try{
					nextAnimator = ObjectAnimator.ofFloat(progressView, "x", getWidth());
					nextAnimator.setDuration(duration / cycle);
					
					// The same listener is reused, so cycle and direction carry over from pass to
					// pass.
					nextAnimator.addListener(this);
					nextAnimator.start();
				}
				catch(ArrayIndexOutOfBoundsException ex){}
				
				if(cycle == 3 || cycle == 1) direction *= -1;
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
				
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				
			}
			
		});
		
		animator.start();
	}
	
	private void cancelAnimations()
	{
		if(animator != null)
		{
			// Listeners are removed before end(), because ending would otherwise fire
			// onAnimationEnd and start another pass.
			animator.removeAllListeners();
			animator.end();
			animator = null;
		}
		
		if(nextAnimator != null)
		{
			nextAnimator.removeAllListeners();
			nextAnimator.end();
			nextAnimator = null;
		}
	}
	
	@Override
    protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		cancelAnimations();
	}
}
