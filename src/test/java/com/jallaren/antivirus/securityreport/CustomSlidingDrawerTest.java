package com.jallaren.antivirus.securityreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomSlidingDrawerTest {

    private CustomSlidingDrawer drawer;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        drawer = new CustomSlidingDrawer(RuntimeEnvironment.getApplication(), null);
        View handle = new View(RuntimeEnvironment.getApplication());
        handle.setMinimumHeight(50);
        drawer.addView(handle, new ViewGroup.LayoutParams(100, 50));
        drawer.addView(new View(RuntimeEnvironment.getApplication()));
        drawer.onFinishInflate();
        drawer.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 300, 600);
        drawer.setOnDrawerOpenListener(new CustomSlidingDrawer.OnDrawerOpenListener() {
            @Override public void onDrawerOpen() { calls.add("open"); }
            @Override public void onDrawerReturn() { calls.add("return"); }
        });
        drawer.setOnDrawerCloseListener(new CustomSlidingDrawer.OnDrawerCloseListener() {
            @Override public void onDrawerClose() { calls.add("close"); }
        });
    }

    @Test
    public void closedTheHandleSitsAtTheBottom() {
        assertTrue(drawer.isClosed());
        assertEquals(550, drawer.getHandle().getTop());
        assertEquals(550, drawer.closedTop());
    }

    @Test
    public void animateOpenRunsUpAndTellsTheOpenListener() {
        drawer.animateOpen();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(drawer.isClosed());
        assertEquals(List.of("open"), calls);
    }

    @Test
    public void closingAnOpenDrawerTellsCloseThenReturnButResetTellsNothing() {
        drawer.animateOpen();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        calls.clear();

        drawer.close();
        assertTrue(drawer.isClosed());
        assertEquals(List.of("close", "return"), calls);

        // Closing a closed drawer tells nothing.
        drawer.close();
        assertEquals(2, calls.size());

        drawer.animateOpen();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        calls.clear();
        drawer.reset();
        assertTrue(drawer.isClosed());
        assertTrue(calls.isEmpty());
    }
}
