/*
 * Lays out a handle child and a content child, and moves the handle between two tops, openedTop
 * and closedTop, drawing the content just below it. A touch that starts on the handle is taken in
 * onInterceptTouchEvent and moved through moveHandle. On release it becomes a tap or a fling in
 * release, and every animated move then runs through startAnimation and a chain of doAnimation
 * frames until openDrawer or closeDrawer settles it. While tracking or animating is set, onLayout
 * does nothing and dispatchDraw draws the content at the handle's current place. Listeners hear of
 * each move through scrolled and of each rest through settled; onFinishInflate must find both
 * children before any method that uses them runs.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.melrelix.antivirus20.R;

/**
 * A drawer that slides up from the bottom: closed, only its handle shows at the bottom edge;
 * open, the handle sits topOffset below the top with the content under it. The handle is dragged
 * or flung, or tapped to toggle; the drawer then runs to open or closed under a constant
 * acceleration. The handle and content children come from the handle and content attributes
 * (else the first and second child).
 */
public class CustomSlidingDrawer extends ViewGroup {

    public interface OnDrawerOpenListener {
        /** The drawer has opened. */
        void onDrawerOpen();

        /** The opened drawer has come back closed. */
        void onDrawerReturn();
    }

    public interface OnDrawerCloseListener {
        /** The drawer has closed from open. */
        void onDrawerClose();
    }

    /**
     * Units: accelerations in pixels per second squared, velocities in pixels per second (the
     * tracker computes per 1000 ms), the tap threshold in pixels and the frame delay in
     * milliseconds.
     */
    private static final float DEFAULT_ACCELERATION = 2000f;
    private static final float MAXIMUM_TAP_VELOCITY = 100f;
    private static final float MIN_FLING_VELOCITY = 150f;
    private static final int TAP_THRESHOLD = 6;
    private static final long FRAME_DELAY = 16;

    private final int handleId;
    private final int contentId;
    private View handle;
    private View content;

    private final int topOffset;
    private final int bottomOffset;
    private final boolean allowSingleTap;
    private final boolean animateOnClick;

    /**
     * The settled state; only openDrawer, closeDrawer and reset change it, so it stays unchanged
     * during a drag or an animation.
     */
    private boolean expanded;
    private boolean locked;
    /**
     * True from a handle ACTION_DOWN until release or startAnimation; it always holds together
     * with a live velocityTracker.
     */
    private boolean tracking;
    private boolean animating;
    /**
     * The finger's distance below the handle top at the down event, so the handle keeps the same
     * grip point: a down at y 420 on a handle at 400 gives 20, and a move to y 300 puts the top at
     * 280.
     */
    private int touchDelta;
    private float downY;
    private VelocityTracker velocityTracker;

    private float maximumAcceleration = DEFAULT_ACCELERATION;
    /**
     * Animated handle top in pixels; a negative velocity or acceleration moves it up, toward open.
     */
    private float animationPosition;
    private float animatedVelocity;
    private float animatedAcceleration;
    private long animationLastTime;

    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private PanelStateListener panelStateListener;
    private PanelDragListener panelDragListener;
    private PanelClickListener panelClickListener;
    /**
     * Whether onPanelScrollStart has been sent for the current motion; only settled clears it.
     */
    private boolean scrolling;
    private android.graphics.drawable.Drawable handleBackground;

    /**
     * Reused for each handle hit test.
     */
    private final Rect frame = new Rect();

    // Frames run on the main thread whether or not the view is attached yet.
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The single frame callback; removeCallbacks on it cancels any queued frame.
     */
    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            doAnimation();
        }
    };

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handle and content ids default to 0, which onFinishInflate takes as "use child
        // order"; single taps and click animation default to on.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSlidingDrawer);
        handleId = a.getResourceId(R.styleable.CustomSlidingDrawer_handle, 0);
        contentId = a.getResourceId(R.styleable.CustomSlidingDrawer_content, 0);
        topOffset = a.getDimensionPixelSize(R.styleable.CustomSlidingDrawer_topOffset, 0);
        bottomOffset = a.getDimensionPixelSize(R.styleable.CustomSlidingDrawer_bottomOffset, 0);
        allowSingleTap = a.getBoolean(R.styleable.CustomSlidingDrawer_allowSingleTap, true);
        animateOnClick = a.getBoolean(R.styleable.CustomSlidingDrawer_animateOnClick, true);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must exist; if either lookup gives null, the calls just below throw.
        handle = handleId != 0 ? findViewById(handleId) : getChildAt(0);
        content = contentId != 0 ? findViewById(contentId) : getChildAt(1);
        handle.setClickable(true);
        // The drawer starts closed, with the content hidden until it opens or is prepared for a
        // move.
        content.setVisibility(View.GONE);
    }

    public View getHandle() {
        return handle;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setPanelStateListener(PanelStateListener listener) {
        panelStateListener = listener;
    }

    public void setPanelDragListener(PanelDragListener listener) {
        panelDragListener = listener;
    }

    public void setPanelClickListener(PanelClickListener listener) {
        panelClickListener = listener;
    }

    /** Closed at once; the handle's background now is the one resetHandle puts back. */
    public void prepare() {
        // If prepare has not run, resetHandle passes null and clears the handle's background.
        handleBackground = handle.getBackground();
        reset();
    }

    /** Puts back the handle's background kept by prepare. */
    public void resetHandle() {
        handle.setBackground(handleBackground);
    }

    /** The handle, which shows the state of the list the drawer holds. */
    public View getRefreshButton() {
        return handle;
    }

    /** The drawer's content has been filled again: it is measured and drawn anew. */
    public void finishRefresh() {
        requestLayout();
        invalidate();
    }

    /** Runs to the other end (open when closed, closed when open), starting at velocity pixels per second. */
    public void fling(float velocity) {
        // Makes the content visible and laid out first, so dispatchDraw can draw it while the
        // handle moves. A call with -500 on a closed drawer starts at closedTop moving up at 500
        // px/s.
        prepareContent();
        if (expanded) {
            startAnimation(openedTop(), maximumAcceleration, Math.abs(velocity));
        } else {
            startAnimation(closedTop(), -maximumAcceleration, -Math.abs(velocity));
        }
    }

    /**
     * In pixels per second squared; a larger value makes the drawer run faster.
     */
    public void setMaximumAcceleration(float acceleration) {
        // It is used by every later animation; from rest the drawer covers 1000 px in one second
        // at 2000.
        maximumAcceleration = acceleration;
    }

    /** Touches no longer move the drawer; the methods still do. */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public boolean isClosed() {
        return !expanded;
    }

    /** Closed at once, with no listener called. */
    public void reset() {
        stopAnimation();
        tracking = false;
        expanded = false;
        content.setVisibility(View.GONE);
        requestLayout();
        invalidate();
    }

    public void close() {
        stopAnimation();
        closeDrawer();
    }

    public void animateOpen() {
        prepareContent();
        startAnimation(closedTop(), -maximumAcceleration, -maximumAcceleration);
    }

    /** Opens under the given acceleration (pixels per second squared) from now on. */
    public void animateOpen(float acceleration) {
        setMaximumAcceleration(acceleration);
        animateOpen();
    }

    public void animateClose() {
        prepareContent();
        startAnimation(openedTop(), maximumAcceleration, maximumAcceleration);
    }

    int openedTop() {
        return topOffset;
    }

    int closedTop() {
        // With a view 800 high, a 60 px handle and bottomOffset 0, this gives 740; a positive
        // bottomOffset pushes the handle partly below the edge.
        return getHeight() - (handle != null ? handle.getHeight() : 0) + bottomOffset;
    }

    private void openDrawer() {
        // wasExpanded makes the open listener fire only on a real change; a repeat open reports
        // onPanelIdle instead.
        boolean wasExpanded = expanded;
        expanded = true;
        content.setVisibility(View.VISIBLE);
        requestLayout();
        invalidate();
        if (!wasExpanded && openListener != null) {
            openListener.onDrawerOpen();
        }
        settled(!wasExpanded);
    }

    private void closeDrawer() {
        boolean wasExpanded = expanded;
        expanded = false;
        content.setVisibility(View.GONE);
        requestLayout();
        invalidate();
        // A real close calls onDrawerClose, then onDrawerReturn.
        if (wasExpanded) {
            if (closeListener != null) {
                closeListener.onDrawerClose();
            }
            if (openListener != null) {
                openListener.onDrawerReturn();
            }
        }
        settled(wasExpanded);
    }

    /** The panel is at rest: opened or closed when changed, else idle. */
    private void settled(boolean changed) {
        // Cleared before the null check, so the next motion sends onPanelScrollStart again even
        // with no state listener.
        scrolling = false;
        if (panelStateListener == null) {
            return;
        }
        if (!changed) {
            panelStateListener.onPanelIdle();
        } else if (expanded) {
            panelStateListener.onPanelOpened();
        } else {
            panelStateListener.onPanelClosed();
        }
    }

    private void scrolled() {
        if (panelDragListener == null) {
            return;
        }
        // onPanelScrollStart goes out once per motion, before its first onPanelScroll.
        if (!scrolling) {
            scrolling = true;
            panelDragListener.onPanelScrollStart();
        }
        panelDragListener.onPanelScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        // The content fills the space under the open handle: 800 high, a 60 px handle and
        // topOffset 40 leave 700, never below 0.
        int contentHeight = Math.max(0, height - handle.getMeasuredHeight() - topOffset);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped during a move, because a layout would snap the handle back to its settled top
        // and undo offsetTopAndBottom.
        if (tracking || animating) {
            return;
        }
        int width = r - l;
        int handleWidth = handle.getMeasuredWidth();
        int handleHeight = handle.getMeasuredHeight();
        int handleLeft = (width - handleWidth) / 2;
        int handleTop = expanded ? topOffset : (b - t) - handleHeight + bottomOffset;
        handle.layout(handleLeft, handleTop, handleLeft + handleWidth, handleTop + handleHeight);
        // The content is always placed under the open handle position; dispatchDraw shifts it when
        // the handle is elsewhere.
        content.layout(0, topOffset + handleHeight, content.getMeasuredWidth(),
                topOffset + handleHeight + content.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        long drawingTime = getDrawingTime();
        drawChild(canvas, handle, drawingTime);
        if (tracking || animating) {
            // The content hangs under the handle wherever the handle is.
            canvas.save();
            // The content sits at topOffset + handle height, so this shift puts it just under the
            // handle: with the handle top at 400, topOffset 40 and a 60 px handle, it moves by 360
            // from 100 to 460.
            canvas.translate(0, handle.getTop() - topOffset);
            drawChild(canvas, content, drawingTime);
            canvas.restore();
        } else if (expanded) {
            drawChild(canvas, content, drawingTime);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, or when the drag listener refuses, touches pass to the children.
        if (locked || (panelDragListener != null && !panelDragListener.canSlide())) {
            return false;
        }
        handle.getHitRect(frame);
        // Touches that start outside the handle, such as on the content, go to the children.
        if (!tracking && !frame.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = true;
            stopAnimation();
            handle.setPressed(true);
            prepareContent();
            downY = event.getY();
            touchDelta = (int) event.getY() - handle.getTop();
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, touches that reach the group are consumed but move nothing.
        if (locked) {
            return true;
        }
        if (!tracking) {
            return false;
        }
        // Safe without a null check: tracking is set only after the down event has obtained the
        // tracker.
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveHandle((int) event.getY() - touchDelta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A tap moved under 6 px and slower than 100 px/s; anything else counts as a drag.
                boolean tap = Math.abs(event.getY() - downY) < TAP_THRESHOLD
                        && Math.abs(velocity) < MAXIMUM_TAP_VELOCITY;
                release(handle.getTop(), velocity, tap);
                break;
        }
        return true;
    }

    private void release(int position, float velocity, boolean tap) {
        handle.setPressed(false);
        if (tap) {
            if (!allowSingleTap) {
                // The drawer goes back to where it was.
                startAnimation(position, expanded ? -maximumAcceleration : maximumAcceleration, 0);
                return;
            }
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            if (panelClickListener != null) {
                panelClickListener.onPanelTapped();
            }
            // Without click animation the drawer jumps straight to the other state; tracking is
            // cleared here because startAnimation, which usually does that, is not called.
            if (!animateOnClick) {
                tracking = false;
                if (expanded) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
                return;
            }
            startAnimation(position, expanded ? maximumAcceleration : -maximumAcceleration, 0);
            return;
        }
        boolean towardsOpen;
        // A fling faster than 150 px/s goes its own way (up opens). Otherwise the midpoint
        // decides: with tops 40 and 740 it is 390, so a release at 300 opens.
        if (Math.abs(velocity) > MIN_FLING_VELOCITY) {
            towardsOpen = velocity < 0;
        } else {
            towardsOpen = position < (openedTop() + closedTop()) / 2;
        }
        startAnimation(position, towardsOpen ? -maximumAcceleration : maximumAcceleration, velocity);
    }

    private void prepareContent() {
        content.setVisibility(View.VISIBLE);
        int width = getWidth();
        // The same height rule as onMeasure, from the current size, so the content is ready before
        // any layout pass.
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - handle.getHeight() - topOffset),
                        MeasureSpec.EXACTLY));
        content.layout(0, topOffset + handle.getHeight(), width,
                topOffset + handle.getHeight() + content.getMeasuredHeight());
    }

    private void moveHandle(int top) {
        // Keeps the handle between the two tops, whatever the finger or the frame asks for.
        int clamped = Math.max(openedTop(), Math.min(closedTop(), top));
        // offsetTopAndBottom moves the handle without a layout, which stays suspended while
        // moving.
        handle.offsetTopAndBottom(clamped - handle.getTop());
        invalidate();
        scrolled();
    }

    private void startAnimation(int position, float acceleration, float velocity) {
        tracking = false;
        animating = true;
        animationPosition = position;
        animatedAcceleration = acceleration;
        animatedVelocity = velocity;
        animationLastTime = SystemClock.uptimeMillis();
        scrolled();
        // Removing first keeps a single frame chain, even when an animation restarts another.
        handler.removeCallbacks(animationStep);
        handler.postDelayed(animationStep, FRAME_DELAY);
    }

    private void stopAnimation() {
        handler.removeCallbacks(animationStep);
        animating = false;
    }

    /**
     * One frame: the position moves under the acceleration until it reaches either end, where the
     * drawer settles open or closed.
     */
    void doAnimation() {
        if (!animating) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Time is real elapsed seconds, so a late frame moves farther: at t 0.016, velocity -300
        // and acceleration -2000, the position moves by -5.056 and the velocity becomes -332.
        float t = (now - animationLastTime) / 1000f;
        animationLastTime = now;
        animationPosition += animatedVelocity * t + 0.5f * animatedAcceleration * t * t;
        animatedVelocity += animatedAcceleration * t;
        if (animationPosition <= openedTop()) {
            // animating is cleared before settling, so the layout that openDrawer requests runs
            // and sets the handle exactly at its top, hiding any overshoot.
            animating = false;
            openDrawer();
        } else if (animationPosition >= closedTop()) {
            animating = false;
            closeDrawer();
        } else {
            moveHandle((int) animationPosition);
            // Only an unfinished step queues the next frame; reaching either end ends the chain.
            handler.postDelayed(animationStep, FRAME_DELAY);
        }
    }
}
