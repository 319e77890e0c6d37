package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SlidingUpPanelLayoutTest {

    @Test
    public void collapsedThePanelShowsItsHeightAndExpandedItFillsTheLayout() {
        final List<String> calls = new ArrayList<>();
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(RuntimeEnvironment.getApplication());
        View main = new View(RuntimeEnvironment.getApplication());
        View panel = new View(RuntimeEnvironment.getApplication());
        layout.addView(main);
        layout.addView(panel);
        layout.setPanelHeight(100);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 1000);
        layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override public void onPanelSlide(View p, float offset) { }
            @Override public void onPanelCollapsed(View p) { calls.add("collapsed"); }
            @Override public void onPanelExpanded(View p) { calls.add("expanded"); }
            @Override public void onPanelAnchored(View p) { }
            @Override public void onPanelHidden(View p) { }
        });

        assertEquals(900, panel.getTop());
        assertEquals(900, main.getHeight());
        assertEquals(450, layout.panelTop(0.5f));
        assertFalse(layout.isPanelExpanded());

        layout.expandPanel();
        // The settle runs frame by frame; here the frames are called by hand.
        for (int i = 0; i < 40 && calls.isEmpty(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            layout.computeScroll();
        }
        assertTrue(layout.isPanelExpanded());
        assertEquals(0, panel.getTop());
        assertEquals(List.of("expanded"), calls);
    }
}
