package ui.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThrottledClickListenerTest {
    private boolean allowed;

    private class Listener extends ThrottledClickListener {
        Listener() {
            super(RuntimeEnvironment.getApplication(), () -> allowed);
        }

        @Override
        public void onClick(View v) {
        }

        boolean click() {
            return canClick();
        }
    }

    @Test
    public void countsAClickOnlyWhenAllowedAndOutsideTheInterval() {
        Listener a = new Listener();
        Listener b = new Listener();
        SystemClock.sleep(ThrottledClickListener.MIN_INTERVAL_MS);

        allowed = false;
        assertFalse(a.click());

        // A refused click starts no interval.
        allowed = true;
        assertTrue(a.click());

        // The interval is shared by all the buttons.
        SystemClock.sleep(ThrottledClickListener.MIN_INTERVAL_MS - 1);
        assertFalse(b.click());
        SystemClock.sleep(1);
        assertTrue(b.click());
    }
}
