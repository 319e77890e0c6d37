/*
 * Loops a two-image loading animation inside a FrameLayout. A show phase slides one image down
 * into place and the other up while it fades in. Its end starts a hide phase that reverses both,
 * and the hide phase's end starts the show phase again. The loop begins from a posted runnable,
 * 900 ms after inflation or 200 ms after the view is made visible. Stopping cancels the running
 * set, sets a flag and strips listeners so no phase chains on; scheduleAnimate clears the flags.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.antivirus.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melrelix.antivirus20.R;

public class LoadingViewBall extends FrameLayout {
	/** Large distance used in the loading icon's movement */
	private static float ICON_DISTANCE_LONG = 200;
	
	/** Factor of the interpolators used for the icon movement */
	private static float INTERPOLATOR_FACTOR = 1.4f;
	
	private ImageView shapeView;
	private ImageView indication;
	private AnimatorSet hideAnimator;
	private AnimatorSet showAnimator;
	private boolean hideCancelled = false;
	private boolean showCancelled = false;
	private boolean initialized = false;
	/**
	 * Posted by scheduleAnimate; begins a cycle with the show phase.
	 */
	private Runnable animateRunnable = new Runnable() {
	    @Override
	    public void run() {
	        playShowAnimation();
	    }
	};
	
	/**
	 * Only this constructor inflates at once; XML-built instances do it in onFinishInflate.
	 */
	public LoadingViewBall(Context context) {
		super(context);
		initViews();
	}

	public LoadingViewBall(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public LoadingViewBall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Initialize views and schedule the first animation.
	 */
	private void initViews() {
		if (initialized) {
		    return;
		}
		initialized = true;
		
		// Inflate the view for the loading screen
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Inflated with no parent, so the root's own layout params are dropped and the ones built
		// below apply.
		View root = inflater.inflate(R.layout.load_view, null);

		ICON_DISTANCE_LONG = dpToPx(36); 
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		
		shapeView = (ImageView) root.findViewById(R.id.shapeLoadingView);
		indication = (ImageView)root.findViewById(R.id.indication);
		addView(root, params);
		
		// Start the animation after a delay
        scheduleAnimate(900);
	}
	
	/**
	 * Read by both end listeners to break the loop after stopAnimations cancelled a running phase.
	 */
	private boolean isAnimationStopped() {
	    return showCancelled || hideCancelled;
	}
	
    private void scheduleAnimate(long delay) {
        // Does nothing while a show or hide phase runs. Otherwise it replaces any already-posted start, so
        // at most one is queued.
        if ((showAnimator != null && showAnimator.isRunning())
                || (hideAnimator != null && hideAnimator.isRunning())) {
            return;
        }
        
        removeCallbacks(animateRunnable);
        // Clearing both flags lets phases chain again after a stop.
        hideCancelled = false;
        showCancelled = false;
        
        if (delay > 0) {
            postDelayed(animateRunnable, delay);
        } else {
            post(animateRunnable);
        }
    }
	
	private void stopAnimations() {
		LogUtils.logDebug("LoadingViewBall","enter stopLoading: ");
		if(hideAnimator != null) {
			if (hideAnimator.isRunning()) {
			    // The flag is set before cancel() because cancelling can report the end to the
			    // listener still attached, which must then not start the next phase.
			    hideCancelled = true;
			    hideAnimator.cancel();
			}
			// Listeners are removed from the set and from each child so the old set cannot start
			// another phase.
			hideAnimator.removeAllListeners();
			for (Animator animator : hideAnimator.getChildAnimations()) {
			    animator.removeAllListeners();
			}
		}
		
		if(showAnimator != null) {
			if (showAnimator.isRunning()) {
			    showCancelled = true;
			    showAnimator.cancel();
			}
			showAnimator.removeAllListeners();
            for (Animator animator : showAnimator.getChildAnimations()) {
                animator.removeAllListeners();
            }
		}

		// Also drops a start that is posted but has not run.
		removeCallbacks(animateRunnable);
	}
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 36 dp at density 2.625 gives
	 * 94.5 + 0.5, so 95.
	 */
	public int dpToPx(float dp) {
        final float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
	 
	public void playShowAnimation() {
        // Each phase builds fresh animators and a new set; the set's 500 ms applies to all three,
        // and the accelerate interpolators apply to the two moves.
        ObjectAnimator iconAnimatorTop = ObjectAnimator.ofFloat(shapeView, "translationY", new float[] { -ICON_DISTANCE_LONG, 0 });
        ObjectAnimator iconAnimatorBot = ObjectAnimator.ofFloat(indication, "translationY", new float[] { ICON_DISTANCE_LONG, 0 });
        ObjectAnimator iconHidden = ObjectAnimator.ofFloat(indication, "alpha", new float[] { 0.0f, 1.0f });

        iconAnimatorTop.setDuration(500);
        iconAnimatorTop.setInterpolator(new AccelerateInterpolator(INTERPOLATOR_FACTOR));
        iconAnimatorBot.setInterpolator(new AccelerateInterpolator(INTERPOLATOR_FACTOR));
        iconAnimatorBot.setDuration(500);
        iconHidden.setDuration(500);
        showAnimator = new AnimatorSet();
        showAnimator.setDuration(500);
        showAnimator.playTogether(iconAnimatorTop, iconAnimatorBot, iconHidden);
        showAnimator.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener detaches itself on end; the next phase builds its own set and
                // listener.
                showAnimator.removeListener(this);
                // Don't cycle if the animation has been stopped.
                if (!isAnimationStopped()) {
                  playHideAnimation();
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
         showAnimator.start();
        
	}
	
	public void playHideAnimation() {
        // Reverse of the show phase: both images move back out by the same distance, decelerating,
        // while the lower one fades out.
        ObjectAnimator iconAnimatorTop = ObjectAnimator.ofFloat(shapeView, "translationY", new float[] {   0, - ICON_DISTANCE_LONG });
        ObjectAnimator iconAnimatorBot = ObjectAnimator.ofFloat(indication, "translationY", new float[] {  0, ICON_DISTANCE_LONG });
        ObjectAnimator iconHidden = ObjectAnimator.ofFloat(indication, "alpha", new float[] { 1.0f, 0.0f });
        
        
	        iconAnimatorTop.setDuration(500);
	        iconAnimatorTop.setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
	        iconAnimatorBot.setInterpolator(new DecelerateInterpolator(INTERPOLATOR_FACTOR));
	        iconAnimatorBot.setDuration(500);
	        iconHidden.setDuration(500);
        hideAnimator = new AnimatorSet();
        hideAnimator.setDuration(500);
        hideAnimator.playTogether(iconAnimatorTop, iconAnimatorBot, iconHidden);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideAnimator.removeListener(this);
                // Don't cycle if the animation has been stopped
                if (!isAnimationStopped()) {
                  playShowAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        hideAnimator.start();
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
		// Stops the loop and any pending start when the view leaves the window.
		stopAnimations();
	} 
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtils.logDebug("LoadingViewBall","onFinishInflate: enter" );
        // initViews ignores this if the code constructor already inflated.
        initViews();
    }

    @Override
	   public void setVisibility(int visibility) {
	        super.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                // The 200 ms delay goes through scheduleAnimate, which ignores the request while a
                // show or hide phase is running.
                scheduleAnimate(200);
            } else {
                // Any value other than VISIBLE stops the loop and drops a pending start.
                stopAnimations();
            }
	    }
}
