package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockableScrollViewTest {

    @Test
    public void lockedItTakesNoTouchAndItReportsEachScrollPosition() {
        final List<Integer> positions = new ArrayList<>();
        LockableScrollView view = new LockableScrollView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setMinimumHeight(2000);
        view.addView(child);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 500);
        view.setOnScrollListener(new LockableScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                positions.add(scrollY);
            }
        });

        view.scrollTo(0, 300);
        assertEquals(List.of(300), positions);

        view.setScrollingEnabled(false);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 250, 0);
        assertFalse(view.onInterceptTouchEvent(down));
        assertFalse(view.onTouchEvent(down));
    }
}
