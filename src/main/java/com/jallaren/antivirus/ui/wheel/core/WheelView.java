package com.jallaren.antivirus.ui.wheel.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.WheelViewAdapter;
import listeners.OnWheelChangedListener;
import listeners.OnWheelScrollListener;

/**
 * A vertical picker wheel: visibleItems rows with the current item in the middle, scrolled by
 * drag or fling and snapped to a whole item when it stops. A cyclic wheel wraps from the last item
 * to the first and back.
 */
public class WheelView extends View implements WheelScroller.ScrollListener {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private boolean listenCyclic = false;
    private Drawable centerFront;

    private final WheelScroller scroller;
    private boolean scrollingPerformed;
    // Set while setCurrentItem(index, true) animates; its wrap-arounds are not the user's.
    private boolean programmaticScroll;
    int scrollingOffset;
    private int itemHeight = 0;

    // Holds the item views of one frame: the visible ones and one more at each end.
    private final LinearLayout itemsLayout;
    private int firstItem;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new WheelScroller(context, this);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * When set, changing listeners hear only the wrap-arounds made by the user's scrolling, with
     * oldValue -1 or 1 (see OnWheelChangedListener), not every change of item.
     */
    public void setListenCyclic(boolean listenCyclic) {
        this.listenCyclic = listenCyclic;
    }

    /**
     * A drawable laid over the middle row.
     */
    public void setCenterFrontBG(int resId) {
        centerFront = getContext().getResources().getDrawable(resId);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getItemCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps on a cyclic wheel and is ignored on another. Animated, a
     * cyclic wheel turns the shorter way round.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                int around = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (around < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? around : -around;
                }
            }
            programmaticScroll = true;
            // The scroller hands back the distance negated; the offset then ends at -itemsToScroll rows.
            scroller.smoothScrollBy(itemsToScroll * getItemHeight() + scrollingOffset, 0);
        } else {
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            if (!listenCyclic) {
                notifyChangingListeners(old, currentItem);
            }
            invalidate();
        }
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            View sample = viewAdapter.getItem(0, null, itemsLayout);
            sample.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = sample.getMeasuredHeight();
            if (itemHeight != 0) {
                return itemHeight;
            }
        }
        // Without a measurable item a tenth of the height stands in, so scrolling still moves.
        return Math.max(1, getHeight() / 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getSuggestedMinimumWidth();
        }
        int height = getItemHeight() * visibleItems;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Fills itemsLayout with the rows around the current item; a row past the end of a non-cyclic
     * wheel stays empty.
     */
    private void buildItems() {
        itemsLayout.removeAllViews();
        int count = getItemCount();
        int h = getItemHeight();
        int half = visibleItems / 2 + 1;
        int shift = scrollingOffset / h;
        firstItem = currentItem - half - shift;
        for (int i = firstItem; i <= currentItem + half - shift; i++) {
            View view = null;
            int index = i;
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, null, itemsLayout);
            }
            if (view == null) {
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getItemHeight();
        int center = getHeight() / 2;
        if (viewAdapter != null && getItemCount() > 0) {
            buildItems();
            // The current item's row sits in the middle, moved by the part of the scroll that is
            // less than a whole item.
            int top = center - h / 2 - (currentItem - firstItem) * h + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        if (centerFront != null) {
            centerFront.setBounds(0, center - h / 2, getWidth(), center + h / 2);
            centerFront.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            programmaticScroll = false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }

    /**
     * Adds delta pixels to the scroll; each whole item passed changes the current item. Dragging
     * down (positive delta) goes to lower items.
     */
    void doScroll(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemCount = getItemCount();

        int fixPos = scrollingOffset % h;
        if (Math.abs(fixPos) <= h / 2) {
            fixPos = 0;
        }
        int wrapped = 0;
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
                wrapped = -1;
            }
            while (pos >= itemCount) {
                pos -= itemCount;
                wrapped = 1;
            }
        } else if (scrollingPerformed) {
            // Off either end the wheel may be pulled a little but stops at the first or last item.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        } else {
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemCount - 1);
        }

        int offset = scrollingOffset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            if (!listenCyclic) {
                notifyChangingListeners(old, currentItem);
            } else if (wrapped != 0 && !programmaticScroll) {
                notifyChangingListeners(wrapped, currentItem);
            }
        }
        scrollingOffset = offset - count * h;
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }

    @Override
    public void scrollBy(int distance) {
        doScroll(distance);
        // The scroll left over never goes past the wheel's own height.
        int height = getHeight();
        if (scrollingOffset > height) {
            scrollingOffset = height;
            scroller.stopScrolling();
        } else if (scrollingOffset < -height) {
            scrollingOffset = -height;
            scroller.stopScrolling();
        }
    }

    @Override
    public void onScrollStarted() {
        scrollingPerformed = true;
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this, currentItem, currentItem);
        }
    }

    @Override
    public void onScrollStopped() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            programmaticScroll = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this, currentItem);
            }
        }
        scrollingOffset = 0;
        invalidate();
    }

    /**
     * Before stopping, the rest of the scroll is run out so the wheel rests on a whole item.
     */
    @Override
    public void onScrollSettling() {
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.smoothScrollBy(scrollingOffset, 0);
        }
    }
}
