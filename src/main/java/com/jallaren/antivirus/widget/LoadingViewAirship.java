/*
 * Draws an animated loading scene made of bitmap-backed drawables kept in one list and painted in
 * insertion order over the padded area of the view. Construction reads size and color attributes
 * and then builds the scene. The scene is one airship effect, four more spawned 968 ms apart, a
 * big cloud, the airship bitmap and a small cloud. Drawables are started only from a draw pass, so
 * stop, restart and visibility changes clear a started flag and request a redraw. A delayed
 * restart rebuilds the scene if no draw has started it, and after repeated failures the view hides
 * itself.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.ArrayList;

public class LoadingViewAirship extends View {

	/**
	 * Pixel bounds that onMeasure clamps each indicator's intrinsic size into; these defaults
	 * apply only when the style gives no value.
	 */
	int minWidth = 6;
	int maxWidth = 48;
	int minHeight = 6;
	int maxHeight = 48;
	private float density;

	private boolean hiding = false;
	private boolean showing = false;
	private boolean cancelled = false;
	/**
	 * False until a draw pass starts every indicator; stopIndicators and initIndicators clear it
	 * so the next draw starts them again.
	 */
	private boolean started = false;

	/**
	 * Spawned effects not yet handled by a draw; drawIndicators starts the entry when it is the
	 * only one and then empties the list.
	 */
	private ArrayList pendingIndicators = new ArrayList();

	/**
	 * The number of airship indicators to spawn.
	 */
	private static final int NUMBER_OF_VIEWS = 5;
	
	/**
	 * How long to wait between spawning successive indicators, in milliseconds.
	 */
	private static final int ANIMATION_DELAY = 968;

	/**
	 * Counts initIndicators calls; setVisibility raises it to MAX_INIT_ATTEMPTS on hide, so any
	 * later init hides the view instead of rebuilding.
	 */
	private int initAttempts = 0;
	/**
	 * Last size from onSizeChanged; zero means no size yet, and the layout calls are skipped until
	 * onSizeChanged supplies one.
	 */
	private int width = 0;
	private int height = 0;

	/** Wait before forcing a reinit of the loading view. */
	private static final int MAX_INIT_MS = 5000; // 5 sec

	/** Number of init attempts after which the view gives up and hides itself. */
	private static final int MAX_INIT_ATTEMPTS = 2;

	private final Runnable hideRunnable = new Runnable() {
        public void run() {
            hiding = false;
            mShowStartTime = -1;
            setVisibility(View.GONE);
        }
    };

	/**
     * The time, in milliseconds, at which the loading view was last shown, or -1.
     */
    private long mShowStartTime = -1;

	/**
	 * Makes the view visible and records when, unless the cancelled flag was set while this was
	 * waiting.
	 */
	private final Runnable showRunnable = new Runnable() {
        public void run() {
            showing = false;
            if (!cancelled) {
                mShowStartTime = System.currentTimeMillis();
                setVisibility(View.VISIBLE);
            }
        }
    };
    
    /**
     * Airship effects created for the current scene, the first by initIndicators and the rest by
     * spawnIndicator.
     */
    private int spawnCount = 0;
	private final Runnable spawnRunnable = new Runnable() {
		public void run() {
			spawnIndicator();
		}
	};

	/*
	 * Spawns the next indicator and schedules the one after it. Ensures that
	 * no more than NUMBER_OF_VIEWS indicators are spawned.
	 */
	private void spawnIndicator() {
		// Stop repeating
		if (spawnCount >= NUMBER_OF_VIEWS) {
			removeCallbacks(spawnRunnable);
			return;
		}
		// Every third effect sits higher: with spawnCount 1, 2, 3, 4, (spawnCount + 1) % 3 is 2,
		// 0, 1, 2, so the centers are 110, 60, 110, 110.
		LoadingAirshipEffect loadingEffect = new LoadingAirshipEffect();
		if ((spawnCount + 1) % 3 == 0) {
			loadingEffect.setCenterY(60);
		} else {
			loadingEffect.setCenterY(110);
		}
		pendingIndicators.add(loadingEffect);
		// With no size yet, onSizeChanged later lays out the whole indicator list, this entry
		// included.
		if (width != 0 && height != 0) {
			layoutPendingIndicators(width, height);
		}
		// addIndicator marks the list dirty and requests the draw that starts this effect.
		addIndicator(loadingEffect);
		spawnCount++;
		// Only spawn loading if we haven't reached our max
		if (spawnCount < NUMBER_OF_VIEWS) {
			// After the fourth spawn spawnCount is 5, so nothing more is posted and the chain ends
			// itself.
			postDelayed(spawnRunnable, ANIMATION_DELAY);
		}
	}
	
	public LoadingViewAirship(Context context) {
		super(context);
		initAttributes(context, null, 0, 0);
	}
	
	public LoadingViewAirship(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0, R.style.LoadingViewAirship);
	}
	
	public LoadingViewAirship(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle, R.style.LoadingViewAirship);
	}	
	
	/** Obtain attributes from XML resources */
	private void initAttributes(Context context, AttributeSet attrs,
			int defStyle, int defaultStyleRes) {
		// Read first because initIndicators, called at the end, divides by it.
		density = getResources().getDisplayMetrics().density;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingViewAirship, defStyle, defaultStyleRes);
		// Update defaults with values from XML attributes
		minWidth = typedArray.getDimensionPixelSize(R.styleable.LoadingViewAirship_minWidth, minWidth);
		maxWidth = typedArray.getDimensionPixelSize(R.styleable.LoadingViewAirship_maxWidth, maxWidth);
		minHeight = typedArray.getDimensionPixelSize(R.styleable.LoadingViewAirship_minHeight, minHeight);
		maxHeight = typedArray.getDimensionPixelSize(R.styleable.LoadingViewAirship_maxHeight, maxHeight);
		indicatorColor = typedArray.getColor(R.styleable.LoadingViewAirship_indicatorColor, Color.WHITE);
		// Every attribute has been copied into fields before the shared TypedArray is returned.
		typedArray.recycle();
		initIndicators();
	}

	private void initIndicators() {
		// Each call posts another restart after MAX_INIT_MS unless the indicators start in a draw
		// or callbacks are cancelled first. With MAX_INIT_ATTEMPTS = 2, the first restart is
		// attempt 2 and the next one hides the view.
		initAttempts++;
		// Past the limit nothing is rebuilt: the old indicators stay in the list, all runnables
		// are removed and the view is hidden.
		if (initAttempts > MAX_INIT_ATTEMPTS) {
			LogUtils.logDebug("LoadingViewAirship", "initIndicators enter setVisibility");
			cancelCallbacks();
			setVisibility(View.GONE);
			return;
		}

		// Restart if we don't succeed after MAX_INIT_MS
		postDelayed(restartRunnable, MAX_INIT_MS);
		started = false;
		// A reinit drops the previous scene and its spawn chain so spawnCount restarts from zero;
		// pendingIndicators is left as it is.
		if (indicators != null && indicators.size() > 0) {
			indicators.clear();
			spawnCount = 0;
			removeCallbacks(spawnRunnable);
		}
		if (indicators == null) {
			indicators = new ArrayList();
		}

		// Cloud offsets use a 4/density factor: at density 2 the scale is 2, so a 100-pixel-wide
		// cloud gets 672 - 200 = 472.
		float scale = 4.0f / density;
		LoadingAirshipEffect loadingAirshipEffect = new LoadingAirshipEffect();
		loadingAirshipEffect.setCenterY(110);
		loadingAirshipEffect.setAlpha(100);
		// Drawing follows insertion order, so this first airship effect is painted under the
		// clouds and the airship bitmap added after it.
		addIndicator(loadingAirshipEffect);
		spawnCount++;
		postDelayed(spawnRunnable, ANIMATION_DELAY);

		FadeSlideEffect fadeSlideEffect = new FadeSlideEffect();
		Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.loading_big_cloud);
		fadeSlideEffect.setBitmap(bitmap1);
		fadeSlideEffect.setSlideOffset(672 - bitmap1.getWidth() * scale);
		fadeSlideEffect.setAlpha(0);
		addIndicator(fadeSlideEffect);

		ShineEffect shineEffect = new ShineEffect();
		shineEffect.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loading_airship));
		shineEffect.setAlpha(255);
		addIndicator(shineEffect);

		SlidingFadeDrawable slidingFadeDrawable = new SlidingFadeDrawable();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_small_cloud);
		slidingFadeDrawable.setBitmap(bitmap);
		slidingFadeDrawable.setPosition(672 - scale * bitmap.getWidth());
		slidingFadeDrawable.setAlpha(0);
		addIndicator(slidingFadeDrawable);

		// On a reinit the size is already known and the new scene is laid out here; at
		// construction width is 0 and onSizeChanged does it.
		if (width != 0 && height != 0) {
			layoutIndicators(width, height);
		}
	}
	
	private void cancelCallbacks() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        removeCallbacks(spawnRunnable);
        removeCallbacks(restartRunnable);
    }
	
    private final Runnable restartRunnable = new Runnable() {
		public void run() {
			restart();
		}
    };
	/**
	 * The redraw requested by startIfVisible is what starts the rebuilt indicators, because
	 * initIndicators cleared started.
	 */
	private void restart() {
		stopIndicators();
		initIndicators();
		startIfVisible();
	}
	
	/** Lay out the pending indicators */
	private void layoutPendingIndicators(int w, int h) {
		int left = 0;
		int top = 0;
		
		// Adjust size based on padding
		int paddedWidth = w - (getPaddingRight() + getPaddingLeft());
		int paddedHeight = h - (getPaddingTop() + getPaddingBottom());
		int right = paddedWidth;
		int bottom = paddedHeight;
		
		final int N = pendingIndicators.size();
		AnimatedBitmapDrawable d;
		for (int i = 0; i < N; i++) {
			d = (AnimatedBitmapDrawable) pendingIndicators.get(i);
			if (d != null) {
				left = 0; top = 0; right = paddedWidth; bottom = paddedHeight;
				// Prevent stretching by adjusting drawable bounds
				final float intrinsicSrc = (float) d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
				float intrinsicDest = (float) paddedWidth / paddedHeight;
				if (intrinsicSrc != intrinsicDest) {
					// Destination wider than the drawable: full height, centered across. A 400x200
					// padded area and a 100x100 drawable give dw = 200, left = 100, right = 300.
					if (intrinsicDest > intrinsicSrc) {
						int dw = (int) ((float) paddedHeight * intrinsicSrc);
						left = (paddedWidth - dw) / 2;
						right = dw + left;
					} else {
						int dh = (int) ((float) paddedWidth * (1f / intrinsicSrc));
						top = (paddedHeight - dh) / 2;
						bottom = dh + top;
					}
				}
				// Bounds are relative to the padded area; drawIndicators and invalidateDrawable
				// add the padding offset.
				d.setBounds(left, top, right, bottom);
			}
		}
	}
	
	/** Layout the list of current indicators  */
	private void layoutIndicators(int w, int h) {
		int left = 0;
		int top = 0;
		
		// Adjust size based on padding
		int paddedWidth = w - (getPaddingRight() + getPaddingLeft());
		int paddedHeight = h - (getPaddingTop() + getPaddingBottom());
		int right = paddedWidth;
		int bottom = paddedHeight;
		
		final int N = indicators.size();
		AnimatedBitmapDrawable d;
		for (int i = 0; i < N; i++) {
			d = (AnimatedBitmapDrawable) indicators.get(i);
			if (d != null) {
				left = 0; top = 0; right = paddedWidth; bottom = paddedHeight;
				// Prevent stretching by adjusting drawable bounds
				final float intrinsicSrc = (float) d.getIntrinsicWidth()
						/ d.getIntrinsicHeight();
				float intrinsicDest = (float) paddedWidth / paddedHeight;
				if (intrinsicSrc != intrinsicDest) {
					if (intrinsicDest > intrinsicSrc) {
						int dw = (int) ((float) paddedHeight * intrinsicSrc);
						left = (paddedWidth - dw) / 2;
						right = dw + left;
					} else {
						int dh = (int) ((float) paddedWidth * (1f / intrinsicSrc));
						top = (paddedHeight - dh) / 2;
						bottom = dh + top;
					}
				}
				d.setBounds(left, top, right, bottom);
			}
		}
	}
	
    /**
     * Runs on drawable state changes and during measurement, pushing the view's state to each
     * stateful indicator.
     */
    private void updateIndicatorState() {
        final int[] state = getDrawableState();
        final int N = indicators.size();
        for (int i = 0; i < N; i++) {
        	final Drawable d = (AnimatedBitmapDrawable) indicators.get(i);
            if (d != null && d.isStateful()) {
            	d.setState(state);
            }
        }
    }
    
    @Override
    public void drawableHotspotChanged(float x, float y) {
    	super.drawableHotspotChanged(x, y);
    	final int N = indicators.size();
        for (int i = 0; i < N; i++) {
        	final Drawable d = (AnimatedBitmapDrawable) indicators.get(i);
        	if (d != null) {
        		d.setHotspot(x, y);
        	}
        }
    }

    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
        updateIndicatorState();
    }
	
    private int indicatorColor;
    /**
     * Entries are cast to AnimatedBitmapDrawable and to Animatable, so each element must be both.
     */
    private ArrayList indicators = new ArrayList();

    /** Whether anything needs to be updated for the indeterminate indicators. */
    private boolean dirty = false;

    public void addIndicator(AnimatedBitmapDrawable indicator) {
    	setIndicatorColor(indicatorColor);
    	indicator.setSize(density);
    	
    	// Set up processing for this indicator
		indicators.add(indicator);
		// Tells the next draw to handle pendingIndicators.
		dirty = true;
		// With the view as callback, the drawable's own invalidations reach invalidateDrawable
		// below.
		indicator.setCallback(this);
		postInvalidate();
	}

	/**
	 * After drawing, performs the one-time starts: the whole list after an init or stop, and a
	 * spawned effect when it is the only pending entry.
	 */
	void drawIndicators(Canvas canvas) {
    	final int count = indicators.size();
    	for (int i = 0; i < count; i++) {
    		final Drawable indicator = (Drawable) indicators.get(i);
    		// Save and restore around each draw keep the padding translate from piling up across
    		// indicators.
    		final int saveCount = canvas.save();
    		canvas.translate(getPaddingLeft(), getPaddingTop());
    		indicator.draw(canvas);
    		canvas.restoreToCount(saveCount);
    	}
    	if (!started) {
    		final int size = indicators.size();
    		for (int i = 0; i < size; i++) {
    			 Animatable aniDrawable = (Animatable) indicators.get(i);
    			if(!aniDrawable.isRunning()) {
    				aniDrawable.start();
    			}
    		}
    		started = true;
    		// The indicators run, so the restart posted by initIndicators is not needed.
    		removeCallbacks(restartRunnable);
    	}
    	if (dirty) {
    		// Only a single pending entry is started; the list is cleared either way.
    		if (pendingIndicators.size() == 1) {
    			Animatable aniDrawable = (Animatable) pendingIndicators.get(0);
    			if(!aniDrawable.isRunning()) {
    				aniDrawable.start();
    			}
    		}
    		dirty = false;
    		pendingIndicators.clear();
    	}
    }
    
    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            // Redraws just the drawable's bounds, shifted the way drawIndicators shifts the
            // canvas: bounds left 100, padding 10 and no scroll give a region starting at 110.
            final Rect dirty = dr.getBounds();
            final int scrollX = getScrollX() + getPaddingLeft();
            final int scrollY = getScrollY() + getPaddingTop();

            invalidate(dirty.left + scrollX, dirty.top + scrollY,
                    dirty.right + scrollX, dirty.bottom + scrollY);
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
    	super.onDraw(canvas);    	
    	drawIndicators(canvas);
    }

    void stopIndicators() {
        int count = indicators.size();
        for (int i = 0; i < count; i++) {
        	final AnimatedBitmapDrawable indicator = (AnimatedBitmapDrawable) indicators.get(i);
            if (indicator != null) {
                indicator.stop();
            }
        }
        // The redraw posted next starts the indicators again if the view is still drawn.
        started = false;
        postInvalidate();
    }
    
    void startIfVisible() {
        // Starting happens in drawIndicators, so this only asks for a draw, and only while this
        // view itself is VISIBLE.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        postInvalidate();
    }
	
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startIfVisible();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopIndicators();
        super.onDetachedFromWindow();
        // Removing every runnable keeps a spawn or restart from running after detach.
        cancelCallbacks();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int measuredWidth = 0;
    	int measuredHeight = 0;
    	int dw = 0;
        int dh = 0;
		// Each intrinsic size is clamped, padded and resolved against the parent spec, and the
		// largest result wins. Max 48, intrinsic width 100 and 8 px padding per side give dw = 64
		// before resolving. An empty list measures 0 by 0.
		final int size = indicators.size();
		for (int i = 0; i < size; i++) {
			Drawable d = (AnimatedBitmapDrawable) indicators.get(i);
			if (d != null) {
				dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
				dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
			}
			updateIndicatorState();
			dw += getPaddingLeft() + getPaddingRight();
			dh += getPaddingTop() + getPaddingBottom();
			measuredWidth = Math.max(measuredWidth, View.resolveSizeAndState(dw, widthMeasureSpec, 0));
			measuredHeight = Math.max(measuredHeight, View.resolveSizeAndState(dh, heightMeasureSpec, 0));
		}
        
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	width = w;
    	height = h;
    	layoutIndicators(w, h);
    }

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
        // This also fires for ancestor changes; startIfVisible still checks this view's own
        // visibility.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
        	Log.i("LoadingViewAirship", "enter onVisibilityChanged");
            stopIndicators();
        } else {
            startIfVisible();
        }
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	@Override
	public void setVisibility(int visibility) {
        // Acts only on a real change. After a hide, the raised initAttempts means a later
        // initIndicators call hides the view again.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopIndicators();
				Log.i("LoadingViewAirship", "enter setVisibility");
                cancelCallbacks();
				initAttempts = MAX_INIT_ATTEMPTS;
            } else {
                startIfVisible();
            }
        }
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		final int N = indicators.size();
        for (int i = 0; i < N; i++) {
            // Identity check, so callbacks from the listed indicators pass the check in
            // invalidateDrawable.
            if (who == (AnimatedBitmapDrawable) indicators.get(i)) {
                return true;
            }
        }
        return super.verifyDrawable(who);
	}    
}
