/*
 * Lays out children side by side, takes horizontal drags, and snaps to a whole page on release.
 * currentPage is the state shared by every path. scrollToPage clamps it and reports changes, and
 * onLayout re-applies it after each size change. The touch methods call scrollToPage only on
 * release.
 */
package com.melrelix.insurance.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages side by side, one child per page, each as wide as the layout. A drag moves the pages and
 * on release the layout settles on the page that shows most (or the next one in the drag's
 * direction once a quarter page has been dragged); the listener hears each change of page.
 */
public class SlideLayout extends ViewGroup {
    private PageChangeListener listener;
    /**
     * Index of the shown child, kept within 0..childCount-1 by scrollToPage. It stays 0 when there
     * are no children.
     */
    private int currentPage = 0;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangeListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        setPageChangeListener(listener);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the given page (held within the pages there are) and tells the listener.
     */
    public void scrollToPage(int page) {
        // With 3 children, scrollToPage(5) becomes 2 and scrollToPage(-1) becomes 0. With no
        // children, last is 0, so any page becomes 0.
        int last = Math.max(getChildCount() - 1, 0);
        page = Math.max(0, Math.min(page, last));
        int previous = currentPage;
        currentPage = page;
        // Before the first layout, getWidth() is 0 and this scrolls to 0. onLayout later scrolls
        // to currentPage*width, so the page still ends up shown.
        scrollTo(page * getWidth(), 0);
        // The listener hears only real changes. Re-selecting the current page, or a drag released
        // back onto it, reports nothing.
        if (listener != null && previous != page) {
            listener.onPageSelected(previous, page);
        }
    }

    public void setCurrentPage(int page) {
        scrollToPage(page);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is measured at exactly the layout's own size, so every page fills the view.
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i*width to (i+1)*width. At width 1080 the second page sits at
            // 1080..2160.
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentPage * width, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            return true;
        case MotionEvent.ACTION_MOVE:
            int max = Math.max(getChildCount() - 1, 0) * width;
            // The scroll moves by the finger's step since the last event, clamped to 0..max. With
            // width 1000 and 3 pages, max is 2000. A 30-pixel leftward step from scroll 1000 gives
            // 1030.
            int x = (int) Math.max(0, Math.min(getScrollX() + lastX - ev.getX(), max));
            lastX = ev.getX();
            scrollTo(x, 0);
            if (listener != null) {
                // The target follows the whole drag's direction since the down event, not the last
                // step. It is not clamped, so it can be -1 or childCount at the ends.
                int target = downX > ev.getX() ? currentPage + 1 : currentPage - 1;
                listener.onSlideProgress(currentPage, target, x, width, max + width);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float moved = downX - ev.getX();
            int page = currentPage;
            // A drag of more than a quarter page moves one page, and any shorter drag snaps back.
            // At width 1000 the threshold is 250 pixels. A cancel is treated the same as a
            // release.
            if (moved > width / 4f) {
                page++;
            } else if (moved < -width / 4f) {
                page--;
            }
            dragging = false;
            scrollToPage(page);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
