/*
 * ListView subclass whose touch methods always end by delegating to ListView, so scrolling behaves
 * as normal. On an intercepted move it logs the first child's bottom and the list's bottom. In
 * onTouchEvent it measures a halved vertical drag from the down point against imageTop, which
 * setImageTop sets. The observer interface declares no methods, and its setter stores nothing.
 */
package com.jallaren.antivirus.store.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jallaren.antivirus.util.LogUtils;

public class StoreCustomListView extends ListView
{

    public interface UpdateUIObserver
    {

    }

    public void setUpdateUIObserver(UpdateUIObserver observer)
    {
    }

    private int touchStartY = 0;
    private int imageTop = 0;

    public StoreCustomListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public StoreCustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE)
        {
            LogUtils.logVerbose("StoreCustomListView", "fristView  bottom : "
                    + getChildAt(0).getBottom() + "");
            LogUtils.logVerbose("StoreCustomListView", "listView  bottom : "
                    + getBottom() + "");

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int touchEndY = 0;
        int dis = 0;
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The start Y is recorded on down, so each later move is measured from the touch
            // point.
            touchStartY = (int) event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            touchEndY = (int) event.getY();
            // Half the drag distance: a start of 100 and a current Y of 160 give 30. A positive
            // value means the finger moved down.
            dis = (touchEndY - touchStartY) / 2;
            // swipe down
            if (dis > 0)
            {
                // Negates imageTop; for example, imageTop -40 gives 40.
                int imgDis = -imageTop;
            }
            break;
        case MotionEvent.ACTION_UP:

            break;
        }
        // Always delegates, so the list's own scrolling is unchanged.
        return super.onTouchEvent(event);
    }

    public void setImageTop(int top)
    {
        imageTop = top;
    }
}
