package com.jallaren.antivirus.ui.wheel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adapters.NumericWheelAdapter;
import listeners.OnWheelChangedListener;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private WheelView wheel;
    private final List<int[]> changes = new ArrayList<>();

    @Before
    public void setUp() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d"));
        wheel.setVisibleItems(3);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(new int[] {oldValue, newValue});
            }
        });
    }

    @Test
    public void anIndexOutsideTheItemsWrapsOnlyOnACyclicWheel() {
        wheel.setCurrentItem(70);
        assertEquals(0, wheel.getCurrentItem());

        wheel.setCyclic(true);
        wheel.setCurrentItem(-1);
        assertEquals(59, wheel.getCurrentItem());
        wheel.setCurrentItem(61);
        assertEquals(1, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(59, changes.get(1)[0]);
        assertEquals(1, changes.get(1)[1]);
    }

    @Test
    public void scrollingPastTheEndsOfACyclicWheelWrapsAround() {
        wheel.setCyclic(true);
        int h = wheel.getItemHeight();
        assertTrue(h > 0);
        // Dragging down by one row goes to the item before, here round to the last.
        wheel.doScroll(h);
        assertEquals(59, wheel.getCurrentItem());
        wheel.doScroll(-2 * h);
        assertEquals(1, wheel.getCurrentItem());
    }

    @Test
    public void aWheelListeningForWrapsReportsOnlyTheUsersWrapsAsMinusOrPlusOne() {
        wheel.setCyclic(true);
        wheel.setListenCyclic(true);
        int h = wheel.getItemHeight();

        wheel.setCurrentItem(58);
        wheel.doScroll(-h);
        assertTrue(changes.isEmpty());

        wheel.doScroll(-h);
        assertEquals(0, wheel.getCurrentItem());
        wheel.doScroll(h);
        assertEquals(59, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertEquals(1, changes.get(0)[0]);
        assertEquals(0, changes.get(0)[1]);
        assertEquals(-1, changes.get(1)[0]);
        assertEquals(59, changes.get(1)[1]);
    }

    @Test
    public void aNonCyclicWheelStopsAtItsEnds() {
        int h = wheel.getItemHeight();
        wheel.doScroll(3 * h);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(59);
        wheel.doScroll(-3 * h);
        assertEquals(59, wheel.getCurrentItem());
    }
}
