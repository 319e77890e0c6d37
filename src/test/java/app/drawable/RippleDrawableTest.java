package app.drawable;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RippleDrawableTest {

    private RippleDrawable ripple;

    @Before
    public void setUp() {
        // No attributes: ripple 400 ms, fade 200 ms, clicks delayed.
        ripple = new RippleDrawable.RippleBuilder(RuntimeEnvironment.getApplication(), null, 0, 0).build();
        ripple.setBounds(0, 0, 300, 400);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ripple.onTouch(null, MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aClickWaitsForTheRipple() {
        assertEquals(400, ripple.getDuration());
    }

    @Test
    public void theCircleReachesTheFarthestCornerFromTheTouch() {
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(500f, ripple.targetRadius(), 0.01f);
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        assertEquals(250f, ripple.targetRadius(), 0.01f);
    }

    @Test
    public void theRippleSpreadsWhilePressedAndFadesAfterRelease() {
        long start = SystemClock.uptimeMillis();
        assertEquals(0f, ripple.fadeLevel(start), 0f);

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(0.5f, ripple.rippleProgress(start + 200), 0.01f);
        assertEquals(1f, ripple.rippleProgress(start + 900), 0f);
        assertEquals(1f, ripple.fadeLevel(start + 900), 0f);

        // Released at 100 ms: the fade waits for the spread to end at 400 ms, then takes 200 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        touch(MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1f, ripple.fadeLevel(start + 400), 0f);
        assertEquals(0.5f, ripple.fadeLevel(start + 500), 0.01f);
        assertEquals(0f, ripple.fadeLevel(start + 700), 0f);
    }
}
