/*
 * Checks that LoadingViewAirship, once laid out and drawn, is still visible after twelve seconds
 * of main looper time. The view is placed in a 300 by 200 frame, and the looper is idled so layout
 * runs. It is then drawn onto a bitmap canvas of the same size.
 */
package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewAirshipTest {

    /** Once drawn, the airships run, and the view stays up for as long as the loading lasts. */
    @Test
    public void aDrawnLoadingViewKeepsShowing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingViewAirship loading = new LoadingViewAirship(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(loading, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        loading.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));

        // Runs whatever the view posted for 12 seconds of looper time, and the view must not have
        // hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
