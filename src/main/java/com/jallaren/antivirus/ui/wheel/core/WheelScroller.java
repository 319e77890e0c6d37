package com.jallaren.antivirus.ui.wheel.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling class
 *
 */
public class WheelScroller {
	
    /**
     * Interface for listening wheel scrolling
     */
    public interface ScrollListener {
    	
        /**
         * Scrolling callback called when scrolling is performed.
         * 
         * @param distance
         *            the distance to be scrolled.
         */
        void scrollBy(int distance);
        
        /**
         * Starting callback called when scrolling is started
         */
        void onScrollStarted();
        
        /**
         * Finishing callback called after justifying
         */
        void onScrollStopped();
        
        /**
         * settling callback called before justifying.
         */
        void onScrollSettling();

    }

	// Listener
    private ScrollListener listener;
	
	// Context
    private Context context;
    
    // Gesture detector
    private GestureDetector gestureDetector;
	
	// Scrolling
    private Scroller scroller;
    private int lastY;
    private float lastTouchY;
	private boolean scrolling;
	private final int stateIdle = 0;
	private final int stateSettling = 1;

	/**
	 * Constructor
	 * @param context the current context
     * @param listener the scrolling listener
	 */
	public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        
        this.scroller = new Scroller(context);
 
        this.listener = listener;
        this.context = context;
    }
	
    /**
     * Scrolling handler
     */
    private Handler scrollHandler = new Handler() {
    	
        public void handleMessage(Message msg) {
        	scroller.computeScrollOffset();
        	int currY = scroller.getCurrY();
        	// Scroller Y runs opposite to what the listener gets: after smoothScrollBy(30, 0) runs
        	// to its end, the deltas passed to scrollBy sum to -30.
        	int delta = lastY - currY;
        	lastY = currY;
        	if (delta != 0) {
                listener.scrollBy(delta);
        	}
        	
        	// scrolling finished when scrolled less than 1 pixel 
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);       
            }
			// A chain started as stateIdle ends by settling, which reposts as stateSettling; a
			// stateSettling chain ends with endScrolling, so onScrollStopped always comes after
			// onScrollSettling.
			if (!scroller.isFinished()) {
	        	scrollHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == stateIdle) {
            	settleScroll();
            } else {
            	endScrolling();
            }
        }
    };
    
    /**
     * Cancel current scrolling messages
     */
    private void cancelScrollMessages() {
        scrollHandler.removeMessages(stateIdle);
        scrollHandler.removeMessages(stateSettling);
    }

    /**
     * Cancels current scrolling and fires on settle methods 
     */
    private void settleScroll() {
        listener.onScrollSettling();
        postScrollMessage(stateSettling);
    }
    
    /**
     * Send new scrolling message
     * @param what the message type
     */
    private void postScrollMessage(int what) {
    	// Keeps at most one message chain pending, so each run ends in a single settle or stop.
    	cancelScrollMessages();
    	scrollHandler.sendEmptyMessage(what);
    }
    
    /**
     * Starts scrolling and fires on start methods
     */
    private void beginScrolling() {
    	// The flag keeps onScrollStarted and onScrollStopped paired, one of each per run.
    	if (!scrolling) {
	        scrolling = true;
	        listener.onScrollStarted();
    	}
    }
 
    /**
     * Finishing callback called after justifying
     */
    void endScrolling() {
    	if (scrolling) {
	    	listener.onScrollStopped();
	        scrolling = false;
    	}
    }
    
    /**
     * Listener that for gesture detector events
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    	
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
        
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float veloctyY) {
            lastY = 0;
            scroller.fling(0, lastY, 0, (int) -veloctyY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            postScrollMessage(stateIdle);
            return true;
        }
    };

    /**
     * On touch event callback
     * @param event the motion event 
     * @return true
     */
    public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN: 
    		lastTouchY = event.getY();
            // A touch halts any fling or animation and drops its messages so the finger takes
            // over; scrolling stays set until the stop that follows the next settle.
            scroller.forceFinished(true);
            cancelScrollMessages();
            break;

    	case MotionEvent.ACTION_MOVE:
    		int distance = (int) (event.getY() - lastTouchY);
    		if (distance != 0) {
	    		beginScrolling();
	            listener.scrollBy(distance);
	            // Left unchanged on a zero step so sub-pixel moves add up: a 0.6 px move gives 0,
	            // and a second 0.6 px move then gives 1.
	            lastTouchY = event.getY();
    		}
    		break;
    	}

    	// The detector must see every event, so it stays first in the condition. On ACTION_UP it
    	// returns true after a fling, and the fling's own message chain settles later.
    	if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
    		settleScroll();
    	}
    	
        return true;
    }

    public void smoothScrollBy(int i, int millis) {
        scroller.forceFinished(true);
    	lastY = 0;
        // A duration of 0 means 400 ms.
        scroller.startScroll(0, 0, 0, i, millis == 0 ? 400 : millis);
        postScrollMessage(stateIdle);
        beginScrolling();
    }
    
    /**
     * Set the the specified scrolling interpolator
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
    	scroller.forceFinished(true);
    	scroller = new Scroller(context, interpolator);
    }


	/**
	 * stop the scrolling
	 */
	public void stopScrolling()
	{
		// Only halts the scroller; a pending message then finds it finished and goes on to settle
		// or stop.
		scroller.forceFinished(true);
	}

}
