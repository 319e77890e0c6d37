package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that vertical drags shrink down to
 * {@link JunkCleanActivity#headerHeight} and stretch back to its laid-out height. Pulling down
 * takes over the touch only when the listener gives it up (its list is scrolled to the top).
 */
public class StickyLayout extends LinearLayout {

    public interface StickyListener {
        /** True when the content lets the header take this touch. */
        boolean onGiveUpTouch(MotionEvent ev);

        /**
         * @param collapsed the header is at its smallest height
         * @param height the header height now
         * @param fullHeight the header's laid-out height
         */
        void onHeaderHeightChanged(boolean collapsed, int height, int fullHeight);
    }

    private StickyListener listener;
    private final int touchSlop;
    private int fullHeight = -1;
    private float lastY;
    private float downY;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(StickyListener listener) {
        this.listener = listener;
    }

    private View getHeader() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View header = getHeader();
        if (fullHeight < 0 && header != null && header.getHeight() > 0) {
            fullHeight = header.getHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View header = getHeader();
        if (header == null || fullHeight <= 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop) {
                    return false;
                }
                int height = header.getHeight();
                if (dy < 0) {
                    return height > minHeight();
                }
                return listener != null && listener.onGiveUpTouch(ev) && height < fullHeight;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View header = getHeader();
        if (header == null || fullHeight <= 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float y = ev.getY();
            setHeaderHeight(header, header.getHeight() + (int) (y - lastY));
            lastY = y;
        }
        return true;
    }

    private int minHeight() {
        return Math.min(JunkCleanActivity.headerHeight, fullHeight);
    }

    private void setHeaderHeight(View header, int height) {
        height = Math.max(minHeight(), Math.min(fullHeight, height));
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params.height == height) {
            return;
        }
        params.height = height;
        header.setLayoutParams(params);
        if (listener != null) {
            listener.onHeaderHeightChanged(height == minHeight(), height, fullHeight);
        }
    }
}
