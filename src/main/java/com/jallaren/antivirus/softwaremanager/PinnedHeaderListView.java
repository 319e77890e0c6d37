/*
 * ListView that draws one extra header view over its rows and keeps it in step with scrolling.
 * onMeasure sizes the header, and onLayout places it at the top and calls updatePinnedHeader. The
 * adapter's onScroll calls updatePinnedHeader again on each scroll, and that method asks the
 * adapter for a state and a title and then positions the header. dispatchDraw paints the header
 * after the rows so it sits on top. Nothing happens until setPinnedHeaderView supplies the header.
 */
package com.jallaren.antivirus.softwaremanager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    private View pinnedHeader;
    private boolean pinnedVisible;
    private int headerWidth;
    private int headerHeight;
    private PinnedHeaderAdapter adapter;

    public PinnedHeaderListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    public PinnedHeaderListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedHeaderAdapter; any other adapter makes this cast throw
        // ClassCastException.
        this.adapter = (PinnedHeaderAdapter) adapter;

    }


    public void updatePinnedHeader(final int firstVisibleItem) {
        final int pinnedHeaderState;
        int nextHeaderTop;
        if (pinnedHeader == null) {
            return;
        }

        pinnedHeaderState = adapter.getPinnedHeaderState(firstVisibleItem);
        switch (pinnedHeaderState) {
            // header hidden
            case 0:
                pinnedVisible = false;
                break;
            // header pinned at the top
            case 1:
                adapter.configurePinnedHeader(pinnedHeader, firstVisibleItem);
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }
                pinnedVisible = true;
                break;

            // header pushed up by the next section
            case 2:
                // The header moves up by however much the first visible row's bottom falls short
                // of the header height. Example: bottom 30 and height 50 give top -20, so 20
                // pixels of header slide off; if bottom is 50 or more, the top stays 0.
                nextHeaderTop = 0;
                final View firstView = getChildAt(0);
                if (firstView != null) {
                    final int bottom = firstView.getBottom();
                    final int headerHeight = pinnedHeader.getHeight();

                    if (bottom < headerHeight) {
                        nextHeaderTop = (bottom - headerHeight);
                    }

                }

                adapter.configurePinnedHeader(pinnedHeader, firstVisibleItem);
                // Layout is redone only when the top actually changes, which avoids a relayout on
                // every scroll event.
                if (pinnedHeader.getTop() != nextHeaderTop) {
                    pinnedHeader.layout(0, nextHeaderTop, headerWidth, headerHeight + nextHeaderTop);
                }

                pinnedVisible = true;

                break;

            default:
                break;
        }

    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);

        if (pinnedVisible) {
            // Drawn after super.dispatchDraw so the header covers the rows beneath it.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }

    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            // Resets the header to the top before recomputing, so a pushed-up offset from before
            // this layout pass is discarded.
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());

        }

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // Measured with the list's own specs; the resulting width and height are reused by
            // every layout call in updatePinnedHeader.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    public void setPinnedHeaderView(final View pinnedHeaderView) {
        this.pinnedHeader = pinnedHeaderView;
    }

    /**
     * Contract for the adapter: state 0 hides the header, 1 pins it at the top, and 2 lets the
     * next section push it up. configurePinnedHeader fills the header for a position.
     */
    public static interface PinnedHeaderAdapter {
        public abstract int getPinnedHeaderState(int position);
        public abstract void configurePinnedHeader(View header, int position);
    }
}
