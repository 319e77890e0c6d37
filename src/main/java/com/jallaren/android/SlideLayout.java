/*
 * A horizontal pager: each visible child is laid out as wide as the layout, side by side, and the
 * layout scrolls between them. onInterceptTouchEvent decides when a gesture is taken from the
 * children. onTouchEvent drags the content within its bounds, and on release picks a page by fling
 * velocity or by nearest position. scrollToPage starts a Scroller animation that computeScroll
 * plays out frame by frame. currentViewPosition is the shared page index, and the ActionListener
 * hears page changes, every scroll step and flings past the last page.
 */
package com.jallaren.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import slide.ActionListener;

public class SlideLayout extends ViewGroup {

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);

        // Touch slop and maximum fling velocity come from ViewConfiguration, already scaled to the
        // screen density.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Rounds the scroll offset to the closest page: adding half a width before the integer
     * division sends offsets past a page's midpoint to the next page. With width 400, scrollX 650
     * gives (650+200)/400 = 2 and scrollX 590 gives 1.
     */
    private void snapToNearestPage() {
        int w = getWidth();
        // A width of 0 before layout would divide by zero, so nothing snaps then.
        if (w <= 0) {
            return;
        }
        int page = (getScrollX() + w / 2) / w;
        snapping = true;
        scrollToPage(page);
    }

    /**
     * Sets the index at once, before the animation ends, and animates from the current offset to
     * page × width. The duration in milliseconds equals the distance in pixels, so a 300 px move
     * takes 300 ms.
     */
    public void scrollToPage(int page) {
        final int oldPos = currentViewPosition;
        currentViewPosition = page;
        final int delta = page * getWidth() - getScrollX();
        int duration = Math.abs(delta);
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();

        // onPageChanged fires only when the index really changes, so snapping back to the same
        // page reports nothing.
        if (observer != null) {
            final int newPos = currentViewPosition;
            if (newPos != oldPos) {
                observer.onPageChanged(oldPos, newPos);
            }
        }
    }

    /**
     * Called by the framework while drawing; each call moves to the Scroller's current offset and
     * asks for another frame until computeScrollOffset reports the animation done.
     */
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCurrentViewPosition() {
        return currentViewPosition;
    }

    /**
     * Returns true once the gesture should belong to this layout instead of a child: at once if a
     * page animation was still running at the down event, or once the finger has moved more than
     * touchSlop horizontally. A vertical move past touchSlop sets verticalScrolled to 0, and later
     * moves then return false, leaving the gesture to the child. An empty layout never intercepts.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return false;
        }
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = ev.getY();
            interceptBlocked = scroller.isFinished() ? 1 : 0;
            verticalScrolled = 1;
            break;

        case MotionEvent.ACTION_MOVE:
            if (verticalScrolled == 0) {
                return false;
            }
            // Deltas are measured from the down point, since lastX and lastY are set only on
            // ACTION_DOWN here. The vertical test runs first, so a move that crosses both
            // thresholds in one event still intercepts.
            float deltaY = lastY - y;
            if (Math.abs(deltaY) > touchSlop) {
                verticalScrolled = 0;
            }
            float deltaX = lastX - x;
            if (Math.abs(deltaX) > touchSlop) {
                interceptBlocked = 0;
            }
            break;

        // Up and cancel reset the vertical flag for the next gesture; interceptBlocked keeps its
        // value until the next down.
        case MotionEvent.ACTION_UP:
            verticalScrolled = 1;
            break;

        case MotionEvent.ACTION_CANCEL:
            verticalScrolled = 1;
            break;
        }

        return interceptBlocked == 0;
    }

    /**
     * Lays each child that is not GONE at this layout's full width and height, one after another,
     * so the n-th visible child starts at n × getWidth(). The l, t, r, b arguments are not used.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = getWidth();
                child.layout(childLeft, 0, childLeft + childWidth, getHeight());
                childLeft += childWidth;
            }
        }
    }

    /**
     * Measures every child with this layout's own specs, then jumps to the current page's offset.
     * For example, page 2 at width 480 gives scrollX 960.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            v.measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(currentViewPosition * width, 0);
    }

    /**
     * Every scroll change, from drags and animations alike, reaches the observer together with the
     * page width.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (observer != null) {
            observer.onScroll(l, t, oldl, oldt, getWidth());
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return false;
        }

        // A tracker is obtained lazily for each gesture and released on up or cancel, so it is
        // non-null when the velocity is read below.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float x = ev.getX();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // A down during a running animation stops it where it is, so the finger picks up the
            // content at its current offset.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            lastX = x;
            break;

        case MotionEvent.ACTION_MOVE:
            // lastX is shared with onInterceptTouchEvent, so after an interception the first drag
            // step covers the distance since the down. A positive delta means the finger moved
            // left and the content scrolls toward later pages.
            int deltaX = (int) (lastX - x);
            lastX = x;
            int scrollX = getScrollX();
            // Clamps so the content never scrolls past either edge. Going back, scrollX 30 and
            // delta -50 scroll by -30. Going forward, three 400 px pages at scrollX 700 leave 1200
            // - 700 - 400 = 100 px, so a delta of 150 scrolls by 100.
            if (deltaX < 0) {
                if (scrollX > 0) {
                    scrollBy(Math.max(-scrollX, deltaX), 0);
                }
            } else if (deltaX > 0) {
                View lastChild = getChildAt(getChildCount() - 1);
                final int availableToScroll =
                        lastChild.getRight() - scrollX - getWidth();
                if (availableToScroll > 0) {
                    scrollBy(Math.min(availableToScroll, deltaX), 0);
                }
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity is in pixels per second, capped at the system maximum. More than 1000 px/s
            // rightwards goes to the previous page and more than 1000 px/s leftwards goes to the
            // next. Flinging left on the last page notifies the observer and snaps to the nearest page.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityX = (int) velocityTracker.getXVelocity();
            if (velocityX > 1000 && currentViewPosition > 0) {
                snapping = true;
                scrollToPage(currentViewPosition - 1);
            } else if (velocityX < -1000) {
                if (currentViewPosition < getChildCount() - 1) {
                    snapping = true;
                    scrollToPage(currentViewPosition + 1);
                } else {
                    if (observer != null) {
                        observer.onScrollBeyondLast();
                    }
                    snapToNearestPage();
                }
            } else {
                snapToNearestPage();
            }

            // Releasing the tracker ends the gesture; the next event obtains a new one.
            if (this.velocityTracker != null) {
                this.velocityTracker.recycle();
                this.velocityTracker = null;
            }
            break;
        }
        return true;
    }

    /**
     * Changes only the index, with no animation and no observer callback; the offset follows at
     * the next onMeasure.
     */
    public void setCurrentViewPosition(int position) {
        currentViewPosition = position;
    }

    public void setObserver(ActionListener observer) {
        this.observer = observer;
    }

    private VelocityTracker velocityTracker;

    private Scroller scroller;
    private ActionListener observer;

    public int currentViewPosition = 0;
    private float lastX;
    private float lastY;
    /**
     * Flags kept as ints: interceptBlocked 1 leaves the gesture to the children, and
     * verticalScrolled 0 means a vertical drag was seen in this gesture.
     */
    private int interceptBlocked = 1;
    private int verticalScrolled = 1;
    private int touchSlop;
    private int maxFlingVelocity;
    private boolean snapping = false;
}
