/*
 * Expandable list that draws one extra header view over its top edge, showing the group of the
 * first visible row and sliding up as the next group's row arrives. A caller installs the header
 * with setOnHeaderUpdateListener, which creates and binds it. onMeasure and onLayout size and
 * place it, dispatchDraw paints it after the rows, and each scroll runs updateHeader to move and
 * rebind it. Touches within the header's vertical band are handled here first: a tap on its
 * ImageButton toggles that group through the adapter, and other taps expand or collapse the group
 * when autoToggle is set.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.melrelix.antivirus20.R;

/**
 * ExpandableListView提供了AbsListView在List中滚动的各种状态接口,
 * 我们利用其中的OnScrollListener接口，可以跟随ListView的滚动来改变我们悬浮头的内容。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements
        AbsListView.OnScrollListener {
    
    /**
     * 悬浮HeaderView更新接口
     * 
     */
    public interface HeaderUpdateListener {
        /**
         * 创建悬浮HeaderView
         * 
         * 不能返回null。
         */
        public View createHeaderView();
        
        /**
         * 根据ListView中的位置更新悬浮HeaderView
         * 
         * @param headerView
         *            悬浮HeaderView.
         * @param currentGroupPosition
         *            标题组在ExpandableListView中对应的position，
         *            一般这个值可以用作ExpandableListView中其他处对应的方法中作为参数使用。
         */
        public void bindHeader(View headerView, int currentGroupPosition);
    }
    
    private View headerView;
    /**
     * Set in onMeasure and reused by onLayout and updateHeader; both are zeroed when the listener
     * is removed.
     */
    private int headerWidth;
    private int headerHeight;
    // 是否在悬浮HeaderView上按下
    private boolean pressed = false;
    // 是否自动收缩
    protected boolean autoToggle = true;
    
    private HeaderUpdateListener headerListener;
    private AbsListView.OnScrollListener userScrollListener;
    private View pressedView;
    /**
     * Group under the last up event on the header's ImageButton, read by the check box click
     * handler. It is -1 until such an event.
     */
    private int clickedGroup = -1;
    
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * Scans the children of the header's first child from last to first, so the child drawn on top
     * wins, using this list's drawing order when that is enabled. Returns the first clickable
     * child whose bounds hold the point, else the inner group itself. A header that is not a
     * ViewGroup comes back unchanged. The first child must itself be a ViewGroup, or the cast
     * fails.
     */
    private View findTouchedChild(View view, int xPosition, int yPosition) {
        if (view instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) ((ViewGroup) view).getChildAt(0);
            View tView = vGroup;
            int vCount = vGroup.getChildCount();
            View touchedView = null;
            boolean childDO = isChildrenDrawingOrderEnabled();
            for (int i = vCount - 1; i >= 0; i--) {
                int j = childDO ? getChildDrawingOrder(vCount, i) : i;
                touchedView = vGroup.getChildAt(j);
                if (isTouchInView(touchedView, xPosition, yPosition)) {
                    break;
                }
                touchedView = null;
            }
            
            if (null != touchedView) {
                tView = touchedView;
            }
            return tView;
        }
        
        return view;
    }
    
    private void init() {
        setFadingEdgeLength(0);
        setOnScrollListener(this);
    }
    
    /**
     * Bounds are inclusive on every side, and a view that is not clickable never matches.
     */
    private boolean isTouchInView(View view, int xPosition, int yPosition) {
        if (view.isClickable() && yPosition >= view.getTop() && yPosition <= view.getBottom()
                && xPosition >= view.getLeft() && xPosition <= view.getRight()) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerView != null) {
            // Drawn after the rows so the header covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
    
    /**
     * 处理悬浮HeaderView上的点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = false;
        }
        
        // 如果点击到了悬浮HeaderView
        if (headerView != null && y <= headerView.getBottom() && y >= headerView.getTop()) {
            // 点击按下（处理各种事件,如取消,选中）
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressedView = findTouchedChild(headerView, x, y);
                pressed = true;
                if (pressedView instanceof ImageButton) {
                    // Consuming the down on an ImageButton keeps the event from reaching the
                    // list's own handling.
                    return true;
                }
            }
            // 点击抬起
            else if (ev.getAction() == MotionEvent.ACTION_UP) {
                View tmpPressedView = findTouchedChild(headerView, x, y);
                // Counts as a click only when the up lands on the same ImageButton that took the
                // down.
                if (tmpPressedView == pressedView && pressedView instanceof ImageButton) {
                    // 去掉点击事件自动展开或闭合
                    long expandablePosition = getExpandableListPosition(position);
                    clickedGroup = ExpandableListView.getPackedPositionGroup(expandablePosition);
                    if (clickedGroup != -1 && pressed) {
                        // performClick runs the check box listener set in
                        // setOnHeaderUpdateListener, which reads clickedGroup, so the group has to
                        // be stored first.
                        pressedView.performClick();
                    }
                    
                    return true;
                }
                
                // 自动展开，闭合状态
                if (autoToggle) {
                    long expandablePosition = getExpandableListPosition(position);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePosition);
                    // A group of -1, or an up with no matching down in the band, leaves the group
                    // as it is.
                    if (groupPosition != -1 && pressed) {
                        if (isGroupExpanded(groupPosition)) {
                            collapseGroup(groupPosition);
                        } else {
                            expandGroup(groupPosition);
                        }
                    }
                }
                // pressed is cleared by an up event inside the header band or by the next down event.
                pressed = false;
            }
        }
        try{
            // Every event not consumed above still reaches the list; an exception thrown there is
            // printed and the event is reported as unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 更新悬浮HeaderView的位置和内容
     */
    protected void updateHeader() {
        if (headerView == null) {
            return;
        }
        
        int firstVisiblePosition = getFirstVisiblePosition();
        long edp = getExpandableListPosition(firstVisiblePosition);
        // Group of the first visible row, whatever kind of row that is; the header is bound to
        // this group.
        int groupPosition = ExpandableListView.getPackedPositionGroup(edp);
        
        // 获得下一个列表项位置
        int nextFirstPosition = firstVisiblePosition + 1;
        long nextEdp = getExpandableListPosition(nextFirstPosition);
        int nextGroupPosition = ExpandableListView.getPackedPositionGroup(nextEdp);
        
        // 前后均为标题项
        if (nextGroupPosition == groupPosition + 1) {
            // Child 1 is the row after the first visible one, which here is the next group's
            // header row.
            View firstView = getChildAt(1);
            if (null == firstView) {
                return;
            }
            int firstViewTop = firstView.getTop();
            // 下一个标题项向上滚动至遮挡悬浮HeaderView
            if (firstViewTop <= headerHeight) {
                // Shifts the header up by how far that row has entered it: with headerHeight 60
                // and a top of 40, lossTop is 20 and the header spans -20 to 40.
                int lossTop = headerHeight - firstView.getTop();
                headerView.layout(0, -lossTop, headerWidth, headerHeight - lossTop);
            }
            // 标题项向上滚动至未遮挡悬浮HeaderView
            else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
        // 前一项为内容项
        else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        
        // 更新悬浮HeaderView的内容
        if (null != headerListener) {
            headerListener.bindHeader(headerView, groupPosition);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // 未设置headerView不进行概要Layout
        if (null == headerView) {
            return;
        }
        
        // 设置headerview的位置
        int delta = headerView.getTop();
        // Keeps the header's current top, so the upward shift set by updateHeader survives a
        // layout pass.
        headerView.layout(0, delta, headerWidth, delta + headerHeight);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // 未设置headerView不进行概要测量
        if (null == headerView) {
            return;
        }
        
        // Measured with the list's own specs; the results are the only width and height the header
        // is laid out with.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        
        // 排除ListView没有内容的情况
        if (totalItemCount > 0) {
            // An empty list skips the header update, but the caller's listener still gets the
            // event.
            updateHeader();
        }
        
        if (null != userScrollListener) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != userScrollListener) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    public void setOnHeaderUpdateListener(HeaderUpdateListener listener) {
        headerListener = listener;
        if (listener == null) {
            // Clearing the header and its size stops header drawing, layout and touch handling.
            headerView = null;
            headerHeight = 0;
            headerWidth = 0;
            return;
        }
        
        headerView = listener.createHeaderView();
        int firstVisiblePosition = getFirstVisiblePosition();
        // Binds the new header at once to the first visible row's group, before any scroll
        // arrives.
        int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(firstVisiblePosition));
        listener.bindHeader(headerView, groupPosition);
        
        // 在PinnedHeaderExpandableListView中创建空间
        requestLayout();
        // 创建绘制悬浮View绘制时机，及绘制方法
        postInvalidate();
        
        // The header must contain an ImageButton with id check_box, and the adapter must be a
        // JunkFileExpandableAdapter, or the cast fails at click time.
        ImageButton check = (ImageButton) headerView.findViewById(R.id.check_box);
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((JunkFileExpandableAdapter) getExpandableListAdapter()).toggleGroup(v,
                        clickedGroup);
            }
        });
        
    }
    
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // This list stays the registered listener in every case. Any other listener is kept so
        // events can be passed on to it, and passing this list clears it.
        if (l != this) {
            userScrollListener = l;
        } else {
            userScrollListener = null;
        }
        super.setOnScrollListener(this);
    }
    
}
