/*
 * Lays out, drags and animates a bottom panel over the main content. onMeasure takes the first
 * child as main content and the second as the panel, whose position comes from
 * panelTop(slideOffset) in both onLayout and setSlideOffset. Touches reach onInterceptTouchEvent
 * first, which hands a vertical drag on the drag area to onTouchEvent. That method moves the
 * offset with the finger and, on release, calls smoothSlideTo. Its Scroller is stepped by
 * computeScroll each frame until settled reports the end to the listener.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.melrelix.antivirus20.R;

/**
 * Two children: the main content and a panel below it. Collapsed, panelHeight pixels of the panel
 * show at the bottom; dragged (by the drag view, or the whole panel) or expanded, the panel rises
 * until its top meets the layout's top. The slide offset runs from 0 (collapsed) to 1 (expanded).
 * A shadow above the panel is drawn in the STATE_IMAGE_NORMAL state and left out in
 * STATE_IMAGE_HIDDEN.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum SlidingLayoutState {
        STATE_IMAGE_NORMAL, STATE_IMAGE_HIDDEN
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    private static final int DEFAULT_SHADOW_HEIGHT_DP = 4;
    /**
     * Pixels per second, compared with the VelocityTracker's speed on release.
     */
    private static final int DEFAULT_MIN_FLING_VELOCITY = 400;
    /**
     * Milliseconds a settle animation takes.
     */
    private static final int SETTLE_DURATION = 300;

    private int panelHeight;
    private int shadowHeight;
    private final int dragViewResId;
    private final int minFlingVelocity;
    private final int touchSlop;
    private final Drawable shadowDrawable;

    private View mainView;
    private View slideableView;
    private View dragView;
    private View scrollableView;

    private SlidingLayoutState state = SlidingLayoutState.STATE_IMAGE_NORMAL;
    private boolean slidingEnabled = true;
    private boolean dragViewTouchEvents = false;
    private PanelSlideListener panelSlideListener;

    float slideOffset = 0f;
    private boolean dragging;
    private boolean touchOnDragView;
    private float initialY;
    private float lastY;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    /**
     * The offset a running settle ends at, or -1 when none is running.
     */
    private float settleTarget = -1f;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingUpPanelLayout);
        // The +0.5 rounds dp to the nearest pixel: 68 dp at density 1.5 gives 102.
        panelHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_panelHeight,
                (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f));
        shadowHeight = a.getDimensionPixelSize(R.styleable.SlidingUpPanelLayout_shadowHeight,
                (int) (DEFAULT_SHADOW_HEIGHT_DP * density + 0.5f));
        minFlingVelocity = a.getInt(R.styleable.SlidingUpPanelLayout_flingVelocity, DEFAULT_MIN_FLING_VELOCITY);
        dragViewResId = a.getResourceId(R.styleable.SlidingUpPanelLayout_dragView, 0);
        a.recycle();
        // Dark at the bottom and clear at the top, so the shadow is deepest against the panel's
        // top edge.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0x55000000, 0x00000000});
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        // A ViewGroup skips its own drawing by default, and the shadow in draw needs that drawing
        // to run.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation, once the children exist. With no dragView attribute, the
        // whole panel is the handle.
        if (dragViewResId != 0) {
            dragView = findViewById(dragViewResId);
        }
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        // The main view's height and the panel's top both depend on this value, so both are
        // measured and placed again.
        requestLayout();
    }

    public void setState(SlidingLayoutState state) {
        this.state = state;
        invalidate();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    /**
     * While the panel is expanded and this view is scrolled away from its top, a downward drag
     * scrolls it instead of moving the panel.
     */
    public void setScrollableView(View view) {
        scrollableView = view;
    }

    /**
     * True lets the drag view keep its own touches (its clicks); the panel then moves only by
     * drags that start elsewhere on it.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /**
     * True only at exactly 1, which settling and the clamp in setSlideOffset can reach; a panel
     * held partway up is not expanded.
     */
    public boolean isPanelExpanded() {
        return slideOffset == 1f;
    }

    public void expandPanel() {
        smoothSlideTo(1f);
    }

    private int slideRange() {
        // The panel is measured to the inner height, so the range is that height less panelHeight:
        // 1000 and 136 give 864.
        return slideableView == null ? 0 : Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
    }

    /** Top of the panel for a slide offset. */
    int panelTop(float offset) {
        // With no padding, height 1000 and panelHeight 136: offset 0 gives 864, 0.5 gives 432 and
        // 1 gives 0.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children are chosen by index on each measure; any after the second are neither measured
        // nor placed.
        mainView = getChildCount() > 0 ? getChildAt(0) : null;
        slideableView = getChildCount() > 1 ? getChildAt(1) : null;
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        if (mainView != null) {
            // The main view stops where the collapsed panel begins.
            mainView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight - panelHeight), MeasureSpec.EXACTLY));
        }
        if (slideableView != null) {
            slideableView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (mainView != null) {
            mainView.layout(left, getPaddingTop(), left + mainView.getMeasuredWidth(),
                    getPaddingTop() + mainView.getMeasuredHeight());
        }
        if (slideableView != null) {
            // Placed from the current offset, so a new layout keeps the panel where it was dragged
            // or settled.
            int top = panelTop(slideOffset);
            slideableView.layout(left, top, left + slideableView.getMeasuredWidth(),
                    top + slideableView.getMeasuredHeight());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn after the children, so the strip lies over the main view just above the panel's
        // current top.
        super.draw(canvas);
        if (slideableView != null && state == SlidingLayoutState.STATE_IMAGE_NORMAL && shadowHeight > 0) {
            int top = slideableView.getTop();
            shadowDrawable.setBounds(slideableView.getLeft(), top - shadowHeight, slideableView.getRight(), top);
            shadowDrawable.draw(canvas);
        }
    }

    private boolean isUnder(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] parentLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(parentLocation);
        // The event's coordinates are relative to this layout, so adding the layout's screen
        // position lets them be compared with the view's screen bounds, however deeply that view
        // is nested.
        int x = parentLocation[0] + (int) ev.getX();
        int y = parentLocation[1] + (int) ev.getY();
        return x >= viewLocation[0] && x < viewLocation[0] + view.getWidth()
                && y >= viewLocation[1] && y < viewLocation[1] + view.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || slideableView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is never intercepted, so children still get taps; the state saved here
                // decides how the following moves are handled.
                dragging = false;
                initialY = lastY = ev.getY();
                touchOnDragView = isUnder(dragView != null ? dragView : slideableView, ev);
                if (dragViewTouchEvents && dragView != null) {
                    // When the drag view keeps its touches, the test flips: a drag starts only on
                    // the panel outside the drag view.
                    touchOnDragView = !touchOnDragView && isUnder(slideableView, ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!touchOnDragView || Math.abs(dy) <= touchSlop) {
                    return false;
                }
                // The child scrolls back to its top first. Once its scrollY reaches 0, a later
                // move in the same gesture can pull the panel down.
                if (isPanelExpanded() && dy > 0 && scrollableView != null && scrollableView.getScrollY() > 0) {
                    return false;
                }
                dragging = true;
                // Counting from here keeps the panel from jumping by the slop distance.
                lastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled || slideableView == null) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                touchOnDragView = isUnder(dragView != null ? dragView : slideableView, ev);
                if (dragViewTouchEvents && dragView != null) {
                    touchOnDragView = !touchOnDragView && isUnder(slideableView, ev);
                }
                scroller.forceFinished(true);
                // Returning false on down gives up the rest of the gesture, so touches outside the
                // drag area pass on.
                return touchOnDragView;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - initialY) > touchSlop && touchOnDragView) {
                    dragging = true;
                }
                if (dragging) {
                    int range = slideRange();
                    if (range > 0) {
                        // A finger moving up lowers Y and raises the offset: with a range of 864,
                        // moving 86.4 px up adds 0.1.
                        setSlideOffset(slideOffset - (ev.getY() - lastY) / range);
                    }
                    lastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and negative when the finger moves upward.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    dragging = false;
                    float target;
                    // A fast fling chooses the end by its direction, and a slow release goes to
                    // the nearer end. For example, -600 px/s expands, and 200 px/s at offset 0.6
                    // also expands.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        target = velocity < 0 ? 1f : 0f;
                    } else {
                        target = slideOffset >= 0.5f ? 1f : 0f;
                    }
                    smoothSlideTo(target);
                }
                return true;
            default:
                return true;
        }
    }

    private void setSlideOffset(float offset) {
        // Clamped to the range 0 to 1, so a drag past either end stops there.
        slideOffset = Math.max(0f, Math.min(1f, offset));
        if (slideableView != null) {
            // Shifts the panel by the difference without requesting a new layout.
            slideableView.offsetTopAndBottom(panelTop(slideOffset) - slideableView.getTop());
        }
        invalidate();
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(slideableView, slideOffset);
        }
    }

    private void smoothSlideTo(float target) {
        int range = slideRange();
        // With nothing to animate, the panel jumps to the target and the end is reported at once.
        if (slideableView == null || range == 0) {
            setSlideOffset(target);
            settled();
            return;
        }
        settleTarget = target;
        // The Scroller runs over pixels of travel (offset × range) and serves only as an
        // interpolator; computeScroll turns its Y back into an offset.
        int from = (int) (slideOffset * range);
        int to = (int) (target * range);
        scroller.startScroll(0, from, 0, to - from, SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // The framework calls this while drawing; only a running settle does any work here.
        if (settleTarget < 0) {
            return;
        }
        int range = slideRange();
        if (scroller.computeScrollOffset() && range > 0) {
            setSlideOffset(scroller.getCurrY() / (float) range);
            postInvalidateOnAnimation();
        } else {
            // Ends on the exact target, so the checks for 0 and 1 in settled and isPanelExpanded
            // match.
            setSlideOffset(settleTarget);
            settled();
        }
    }

    private void settled() {
        settleTarget = -1f;
        if (panelSlideListener == null) {
            return;
        }
        // Only an exact end is reported; offsets in between are not announced here.
        if (slideOffset == 1f) {
            panelSlideListener.onPanelExpanded(slideableView);
        } else if (slideOffset == 0f) {
            panelSlideListener.onPanelCollapsed(slideableView);
        }
    }
}
